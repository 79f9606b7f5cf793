#!/usr/bin/env python3
"""Stand-in for the app's server (http://dutymonitor.example:805), for tests and the README start.

Serves every path of data/api/DutyApi.kt plus GET api/app/download from data.json beside it:
login by mobile and password, bearer tokens, per-officer duties, DM lists, stored uploads,
location pings with a geofence check and attendance records (shown at GET stub/records). Python 3 standard library only.
Usage: python3 stubs/server.py [port]   (default 805)
"""
import json, math, os, secrets, sys, time
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
OFFICERS = {o["id"]: o for o in DATA["officers"]}
TOKENS, MEDIA, FILES, PINGS, ATTENDANCE = {}, [], {}, [], []


def checkpoint(cid):
    for p in DATA["processions"]:
        for c in p["checkpoints"]:
            if c["checkpointId"] == cid:
                return p, c
    return None, None


def duty_card(d):
    p, c = checkpoint(d["checkpointId"])
    return {"id": d["id"], "processionName": p["name"], "checkpointName": c["name"], "address": d["address"],
            "dutyDate": d["dutyDate"], "startTime": d["startTime"], "endTime": d["endTime"],
            "latitude": d["latitude"], "longitude": d["longitude"], "instructions": d["instructions"],
            "isCurrentlyActive": d["active"], "status": d["status"]}


def profile(o):
    keys = ("id", "name", "mobileNumber", "officerType", "officerTypeName", "role", "designation",
            "districtId", "districtName", "attendanceIntervalMinutes", "alarmEnabled")
    return {k: o[k] for k in keys}


def distance(lat1, lng1, lat2, lng2):
    r, p1, p2 = 6371000.0, math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 2 * r * math.asin(math.sqrt(a))


def num(v):
    try:
        return float(v)
    except (TypeError, ValueError):
        return None


class Handler(BaseHTTPRequestHandler):
    def send(self, body, code=200, ctype="application/json"):
        raw = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def officer(self):
        auth = self.headers.get("Authorization", "")
        return OFFICERS.get(TOKENS.get(auth[7:])) if auth.startswith("Bearer ") else None

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.strip("/")
        if path == "api/app/latest":
            return self.send({"success": True, "versionCode": DATA["latestVersionCode"],
                              "versionName": DATA["latestVersionName"], "fileSizeBytes": 0,
                              "notes": None, "downloadUrl": "/api/app/download"})
        if path == "api/app/download":
            return self.send(b"PK\x03\x04" + b"\0" * 1020, ctype="application/vnd.android.package-archive")
        if path.startswith("files/") and path in FILES:
            return self.send(FILES[path][1], ctype=FILES[path][0])
        if path == "stub/records":
            return self.send({"pings": PINGS, "attendance": ATTENDANCE})
        me = self.officer()
        if me is None:
            return self.send({"success": False, "message": "लॉगिन आवश्यक"}, 401)
        if path == "api/config":
            return self.send({"attendanceIntervalMinutes": me["attendanceIntervalMinutes"], "alarmEnabled": me["alarmEnabled"]})
        if path == "api/duties/mine":
            return self.send([duty_card(d) for d in DATA["duties"] if d["officerId"] == me["id"]])
        if path == "api/media/mine":
            return self.send([m for m in MEDIA if m["officerId"] == me["id"]])
        manager = me["role"] in ("DM", "Admin")
        if path == "api/media" and manager:
            return self.send([m for m in MEDIA if q.get("mediaType") in (None, m["mediaType"])
                              and m["createdAt"].startswith(q.get("date", ""))])
        if path == "api/dm/processions" and manager:
            return self.send([{"processionId": p["processionId"], "name": p["name"], "eventDate": p["eventDate"],
                               "checkpointCount": len(p["checkpoints"])} for p in DATA["processions"]])
        if path == "api/dm/locations" and manager:
            return self.send([{"checkpointId": c["checkpointId"], "name": c["name"], "processionName": p["name"],
                               "officerCount": len(c["officerIds"])} for p in DATA["processions"]
                              if str(p["processionId"]) == q.get("processionId") for c in p["checkpoints"]])
        if path == "api/dm/officers" and manager:
            _, c = checkpoint(int(q.get("checkpointId", 0)))
            return self.send([{"officerId": o["id"], "name": o["name"], "designation": o["designation"],
                               "officerType": o["officerType"], "mobileNumber": o["mobileNumber"],
                               "whatsAppNumber": o["whatsAppNumber"], "status": "Assigned"}
                              for o in (OFFICERS[i] for i in (c["officerIds"] if c else []))])
        self.send({"success": False, "message": "not found"}, 404)

    def do_POST(self):
        path = urlparse(self.path).path.strip("/")
        length = int(self.headers.get("Content-Length", 0))
        raw = self.rfile.read(length)
        if path == "api/auth/login":
            body = json.loads(raw or b"{}")
            o = next((o for o in DATA["officers"] if o["mobileNumber"] == body.get("mobileNumber")), None)
            if o is None or o["password"] != body.get("password"):
                return self.send({"success": False, "token": None, "message": "मोबाइल नंबर या पासवर्ड गलत है", "profile": None})
            token = secrets.token_hex(16)
            TOKENS[token] = o["id"]
            return self.send({"success": True, "token": token, "message": None, "profile": profile(o)})
        me = self.officer()
        if me is None:
            return self.send({"success": False, "message": "लॉगिन आवश्यक"}, 401)
        if self.headers.get("Content-Type", "").startswith("multipart/"):
            msg = BytesParser(policy=HTTP).parsebytes(
                b"Content-Type: " + self.headers["Content-Type"].encode() + b"\r\n\r\n" + raw)
            parts = {p.get_param("name", header="content-disposition"): p for p in msg.iter_parts()}
            body = {k: p.get_content() for k, p in parts.items() if k != "file"}
            upload = parts.get("file")
        else:
            body, upload = json.loads(raw or b"{}"), None
        duty = next((d for d in DATA["duties"] if str(d["id"]) == str(body.get("dutyAssignmentId"))
                     and d["officerId"] == me["id"]), None)
        lat, lng = num(body.get("latitude")), num(body.get("longitude"))
        dist = distance(lat, lng, duty["latitude"], duty["longitude"]) if duty and lat is not None and lng is not None else None
        inside = dist is not None and dist <= DATA["geofenceMeters"]
        now = time.strftime("%Y-%m-%d %H:%M:%S")
        if path == "api/location":
            if duty is None:
                return self.send({"success": False, "distanceMeters": 0, "isWithinGeofence": False, "status": "NoDuty", "remark": "ड्यूटी नहीं मिली"})
            PINGS.append({"officerId": me["id"], "dutyAssignmentId": duty["id"], "latitude": lat, "longitude": lng, "at": now})
            return self.send({"success": True, "distanceMeters": dist, "isWithinGeofence": inside,
                              "status": "Inside" if inside else "Outside", "remark": None})
        if duty is None:
            return self.send({"success": False, "message": "ड्यूटी नहीं मिली", "item": None})
        _, c = checkpoint(duty["checkpointId"])
        url = None
        if upload is not None:
            url = "files/%d_%s" % (len(FILES) + 1, os.path.basename(upload.get_filename() or "upload"))
            FILES[url] = (upload.get_content_type(), upload.get_payload(decode=True))
        if path in ("api/attendance", "api/attendance/missed", "api/attendance/failed"):
            status = {"api/attendance": "Present", "api/attendance/missed": "Missed", "api/attendance/failed": "Failed"}[path]
            hindi = {"Present": "उपस्थित", "Missed": "छूटी", "Failed": "असफल"}[status]
            item = {"id": len(ATTENDANCE) + 1, "dutyId": duty["id"], "officerName": me["name"], "checkpointName": c["name"],
                    "status": status, "statusHindi": hindi, "distanceMeters": dist, "isWithinGeofence": inside,
                    "createdAt": now, "photoUrl": "/" + url if url else None}
            ATTENDANCE.append(item)
            return self.send({"success": True, "message": "उपस्थिति दर्ज: " + hindi, "item": item})
        if path == "api/media" and url:
            p, _ = checkpoint(duty["checkpointId"])
            item = {"id": len(MEDIA) + 1, "officerId": me["id"], "mediaType": body.get("mediaType") or "photo",
                    "officerName": me["name"], "designation": me["designation"], "checkpointName": c["name"],
                    "processionName": p["name"], "caption": body.get("caption"), "createdAt": now,
                    "latitude": lat, "longitude": lng, "fileUrl": "/" + url}
            MEDIA.append(item)
            return self.send({"success": True, "message": "भेज दिया गया", "item": item})
        self.send({"success": False, "message": "not found"}, 404)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 805), Handler).serve_forever()
