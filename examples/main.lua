-- A plain app: prints every ad event; once the session starts it registers a level and a
-- currency and loads a zone, which it shows when it has loaded.
local adrally = require "plugin.adrally"

local function listener(event)
	print(string.format("event: name=%s provider=%s phase=%s type=%s zone=%s isError=%s response=%s",
		event.name, event.provider, event.phase, event.type, event.zone, tostring(event.isError), event.response))
	if event.phase == "init" and not event.isError then
		adrally.register("level", {level = 3})
		adrally.register("currency", {currency = 1, balance = 250})
		adrally.load("interstitial", {zone = "main"})
	elseif event.phase == "loaded" and not event.isError then
		adrally.show("interstitial", {zone = "main"})
	end
end

print("init returned", adrally.init("adrally", "example-app-key", listener))
