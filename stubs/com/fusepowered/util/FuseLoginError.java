// Stand-in for the ad service's FuseLoginError: why a session could not start, by code.
package com.fusepowered.util;

public enum FuseLoginError
{
	INVALID_APP_KEY(1);

	private final int fCode;

	FuseLoginError(int code)
	{
		fCode = code;
	}

	public int getErrorCode()
	{
		return fCode;
	}

	public static FuseLoginError getFuseLoginErrorByCode(int code)
	{
		for (FuseLoginError error : values()) {
			if (error.fCode == code) {
				return error;
			}
		}
		return null;
	}
}
