# Video for the stub server (stubs/server/server.py): the media files under stubs/media,
# Brightcove's catalog lookup (/brightcove/videos/<id>) and YouTube's watch page
# (/youtube/watch?v=<id>), which the stand-ins in stubs/src ask instead of those services.
# Seeded from stubs/seed-video.json. server.py appends routes(server) to its ROUTES.
import json
import os
import re

S = None  # the server module: STATE, HttpError
HERE = os.path.dirname(os.path.abspath(__file__))


def db():
    return S.STATE["video"]


def url(ctx, path):
    return "http://" + ctx.headers.get("Host", "localhost") + path


def get_media(ctx):
    name = ctx.params["name"]
    if name not in db()["media"]:
        raise S.HttpError(404, "No such file")
    with open(os.path.join(HERE, "..", "media", name), "rb") as f:
        return 200, f.read()


def brightcove_video(ctx):
    video = db()["brightcove"].get(ctx.params["id"])
    if video is None:
        raise S.HttpError(404, "Video not found")
    return 200, {"id": ctx.params["id"], "name": video["name"], "src": url(ctx, video["path"]),
                 "width": video["width"], "height": video["height"]}


def youtube_watch(ctx):
    video_id = (ctx.query.get("v") or [""])[0]
    video = db()["youtube"].get(video_id)
    if video is None:
        return 200, "<html><body><p>Video unavailable</p></body></html>"
    player = {"videoDetails": {"videoId": video_id, "title": video["title"]},
              "streamingData": {"formats": [{"itag": 18, "url": url(ctx, video["path"])}]}}
    return 200, f"<html><body><script>var ytInitialPlayerResponse = {json.dumps(player)};</script></body></html>"


def routes(server):
    global S
    S = server
    with open(os.path.join(HERE, "..", "seed-video.json")) as f:
        server.STATE["video"] = json.load(f)
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/media/(?P<name>[^/]+)", get_media),
        ("GET", r"/brightcove/videos/(?P<id>[^/]+)", brightcove_video),
        ("GET", r"/youtube/watch", youtube_watch),
    ]]
