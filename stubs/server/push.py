# Push data for the stub server (stubs/server/server.py): what a push names and the app fetches
# before it shows the notification. A direct message (v1/direct_messages/<id>) and an interaction
# (v1/interactions/<id>: a follow, a like, a gift) are given only to their sender or recipient, with
# the members they name; a discussion message (v1/messages/<id>) and a post (v1/groups/<id>) are the
# forum's (forum.py), as are the fan wall messages (v1/wall_messages/<id>); a feed card
# (v1/feed_items/<id>) is one of the feed's (feed.py) or of the live chats here. Direct messages,
# interactions, live chats and expired wall messages come from stubs/seed-push.json.
# server.py appends routes(server) to its ROUTES.
import json
import os
import re

import feed
import forum
import people

S = None
SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-push.json")


def db():
    if "push" not in S.STATE:
        with open(SEED) as f:
            S.STATE["push"] = json.load(f)
        forum.db().setdefault("wall_messages", []).extend(S.STATE["push"]["wall_messages"])
    return S.STATE["push"]


def member(user_id):
    people.db()   # the members people.py adds
    user = S.find("users", user_id)
    return None if user is None else {k: v for k, v in S.user_json(user).items()
                                      if k not in ("email", "device_settings", "purchases", "coins")}


def get_direct_message(ctx):
    me = ctx.user()
    message = next((m for m in db()["direct_messages"] if m["id"] == ctx.params["id"]), None)
    if message is None or me["id"] not in (message["created_by"], message["recipient"]):
        raise S.HttpError(404, "Message not found")
    return 200, {**message, "created_by": member(message["created_by"]), "recipient": member(message["recipient"])}


def get_interaction(ctx):
    me = ctx.user()
    found = next((i for i in db()["interactions"] if i["id"] == ctx.params["id"]), None)
    if found is None or me["id"] not in (found["created_by"], found["recipient"]):
        raise S.HttpError(404, "Interaction not found")
    return 200, {**found, "_id": found["id"], "created_by": member(found["created_by"])}


def get_message(ctx):
    """A post's chat message, with its author as a member and its post's id."""
    ctx.user()
    for post in forum.db()["posts"]:
        for message in post.get("messages", []):
            if message["id"] == ctx.params["id"]:
                return 200, {**forum.message_json(message), "_id": message["id"], "group_id": post["id"], "reply_messages": []}
    raise S.HttpError(404, "Message not found")


def get_post(ctx):
    return 200, forum.post_json(ctx, forum.post_of(ctx), ctx.user())


def get_wall_message(ctx):
    ctx.user()
    db()
    found = next((m for m in forum.db()["wall_messages"] if m["id"] == ctx.params["id"]), None)
    if found is None:
        raise S.HttpError(404, "Wall message not found")
    return 200, found


def get_feed_item(ctx):
    """A card as the feed serves it, its video's address on this server made whole."""
    ctx.user()
    card = next((c for c in feed.visible(ctx, feed.db()["cards"] + db()["live_chats"]) if c["_id"] == ctx.params["id"]), None)
    if card is None:
        raise S.HttpError(404, "Card not found")
    return 200, {"card": card}


def routes(server):
    global S
    S = server
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v1/direct_messages/(?P<id>[^/]+)", get_direct_message),
        ("GET", r"/v1/interactions/(?P<id>[^/]+)", get_interaction),
        ("GET", r"/v1/messages/(?P<id>[^/]+)", get_message),
        ("GET", r"/v1/groups/(?P<id>[^/]+)", get_post),
        ("GET", r"/v1/wall_messages/(?P<id>[^/]+)", get_wall_message),
        ("GET", r"/v1/feed_items/(?P<id>[^/]+)", get_feed_item),
    ]]
