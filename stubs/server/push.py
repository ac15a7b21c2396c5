# Push data for the stub server (stubs/server/server.py): what a push names and the app fetches
# before it shows the notification. A direct message (v1/direct_messages/<id>) is given only to
# its sender or its recipient, with both as members. Messages come from stubs/seed-push.json.
# server.py appends routes(server) to its ROUTES.
import json
import os
import re

S = None
SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-push.json")


def db():
    if "push" not in S.STATE:
        with open(SEED) as f:
            S.STATE["push"] = json.load(f)
    return S.STATE["push"]


def member(user_id):
    user = S.find("users", user_id)
    return None if user is None else {k: v for k, v in S.user_json(user).items()
                                      if k not in ("email", "device_settings", "purchases", "coins")}


def get_direct_message(ctx):
    me = ctx.user()
    message = next((m for m in db()["direct_messages"] if m["id"] == ctx.params["id"]), None)
    if message is None or me["id"] not in (message["created_by"], message["recipient"]):
        raise S.HttpError(404, "Message not found")
    return 200, {**message, "created_by": member(message["created_by"]), "recipient": member(message["recipient"])}


def routes(server):
    global S
    S = server
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v1/direct_messages/(?P<id>[^/]+)", get_direct_message),
    ]]
