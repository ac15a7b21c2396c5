# Donations for the stub server (stubs/server/server.py): saving a card the payment
# service made a token of (v1/payment_cards) and paying a donation with it (v1/donations).
# The payment service itself is not rebuilt: a card is taken as paid once saved. A paid
# donation is recorded among the signed-in user's purchases, kind "donation", with its
# amount, feed card and buyer. server.py appends routes(server) to its ROUTES.
import json
import re
import uuid

S = None  # the server module: STATE, HttpError


def db():
    return S.STATE.setdefault("donation", {"cards": [], "keys": {}})


def save_card(ctx):
    user = ctx.user()
    token = ctx.body.get("token")
    if not isinstance(token, str) or not token.startswith("tok_"):
        # the app reads the reason from "errors", a JSON string holding "error"
        raise S.HttpError(422, json.dumps({"errors": json.dumps({"error": "Your card could not be read, please enter it again"})}))
    card = {"id": "card_" + uuid.uuid4().hex[:12], "user_id": user["id"], "token": token,
            "saved": bool(ctx.body.get("save_card"))}
    db()["cards"].append(card)
    return 200, {"id": card["id"], "saved": card["saved"]}


def refused(message):
    return 200, {"status": "false", "message": message}


def pay_donation(ctx):
    user, body = ctx.user(), ctx.body
    key = body.get("donation_idempotency_key")
    if key and (user["id"], key) in db()["keys"]:
        return 200, {"status": "true", "donation": db()["keys"][(user["id"], key)]}
    card = next((c for c in db()["cards"] if c["id"] == body.get("id") and c["user_id"] == user["id"]), None)
    if card is None:
        return refused("Unknown card")
    amount = body.get("amount")
    if isinstance(amount, bool) or not isinstance(amount, (int, float)) or amount <= 0:
        return refused("The amount must be more than 0")
    buyer = body.get("buyer_info")
    if not isinstance(buyer, dict) or any(not str(buyer.get(k) or "").strip() for k in ("first_name", "last_name", "email")):
        return refused("The buyer's name and email are required")
    if not str(body.get("feed_id") or "").strip():
        return refused("The donation card is required")
    donation = {"kind": "donation", "id": uuid.uuid4().hex, "amount": round(float(amount), 2),
                "feed_id": body["feed_id"], "donation_lock_id": body.get("donation_lock_id"),
                "buyer_info": buyer, "card_id": card["id"]}
    user.setdefault("purchases", []).append(donation)
    if not card["saved"]:
        db()["cards"].remove(card)
    if key:
        db()["keys"][(user["id"], key)] = donation
    return 200, {"status": "true", "donation": donation}


def routes(server):
    global S
    S = server
    return [(method, re.compile(pattern + r"\Z"), handler) for method, pattern, handler in [
        ("POST", r"/v1/payment_cards", save_card),
        ("POST", r"/v1/donations", pay_donation),
    ]]
