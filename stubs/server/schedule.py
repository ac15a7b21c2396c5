# Schedules for the stub server (stubs/server/server.py): named schedules (v1/schedule_builders/<id>),
# their maps (.../maps; image paths are made URLs on this server, which serves no image) and their
# dated items (.../schedule_items, searched with ?q= by name, date or place), each item an itinerary
# event. Seeded from stubs/seed-schedule.json; items come in date order, each marked added when the
# signed-in user's schedule holds it. server.py appends routes(server).
import json
import os
import re

S = None  # the server module: STATE, HttpError


def db():
    return S.STATE["schedule"]


def schedule(ctx):
    ctx.user()
    found = next((s for s in db()["schedules"] if str(s["id"]) == ctx.params["id"]), None)
    if found is None:
        raise S.HttpError(404, "Schedule not found")
    return found


def get_schedule(ctx):
    found = schedule(ctx)
    return 200, {k: found[k] for k in ("id", "title", "location")}


def get_maps(ctx):
    host = ctx.headers.get("Host", "localhost")
    return 200, {"maps": [{**m, "image_url": f"http://{host}{m['image_url']}"} for m in schedule(ctx)["maps"]]}


def get_items(ctx):
    found, user = schedule(ctx), ctx.user()
    query = ((ctx.query.get("q") or [""])[-1]).strip().lower()
    added = db()["added"].get(user["id"], [])
    items = [{**item, "is_schedule_added": item["id"] in added} for item in found["schedule_items"]
             if not query or any(query in (item.get(k) or "").lower() for k in ("title", "event_date", "event_location"))]
    return 200, {"schedule_items": sorted(items, key=lambda item: item["event_date"])}


def routes(server):
    global S
    S = server
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-schedule.json")) as f:
        server.STATE["schedule"] = json.load(f)
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v1/schedule_builders/(?P<id>[^/]+)", get_schedule),
        ("GET", r"/v1/schedule_builders/(?P<id>[^/]+)/maps", get_maps),
        ("GET", r"/v1/schedule_builders/(?P<id>[^/]+)/schedule_items", get_items),
    ]]
