# Media for the stub server (stubs/server/server.py): the overlays and backgrounds members put on
# their photos and videos. The app reads them from the community's client settings
# (v1/communities/<id>/client), so they are added there, their picture paths made URLs on the host
# the app reached this server by, and serves those pictures (plain PNGs of one colour). Seeded from stubs/seed-media.json; server.py puts
# routes(server) before its own ROUTES, so this answer stands for the plain client settings'.
import json
import os
import re
import struct
import zlib

S = None


def get_client(ctx):
    _, community = S.get_community(ctx)
    host = ctx.headers.get("Host", "localhost")
    overlays = [{**o, "thumb_url": f"http://{host}{o['thumb_url']}", "large_url": f"http://{host}{o['large_url']}"}
                for o in S.STATE["media"]["overlays"]]
    return 200, {**community.get("client", {}), "overlays": overlays}


def png(rgba, width=64, height=48):
    """A picture of one colour (red, green, blue, alpha), as PNG bytes."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgba) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def get_picture(ctx):
    """An overlay's or background's picture, in the colour the seed gives it; a background is full size, to fill the frame."""
    path = "/media/" + ctx.params["path"]
    item = next((o for o in S.STATE["media"]["overlays"] if path in (o["thumb_url"], o["large_url"])), None)
    if item is None:
        raise S.HttpError(404, "Not found")
    return 200, png(item["color"], *(() if item["is_overlay"] else (1080, 1080)))


def routes(server):
    global S
    S = server
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "seed-media.json")) as f:
        server.STATE["media"] = json.load(f)
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("GET", r"/v1/communities/(?P<id>[^/]+)/client", get_client),
        ("GET", r"/media/(?P<path>(?:overlays|backgrounds)/.+)", get_picture),
    ]]
