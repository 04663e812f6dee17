#!/usr/bin/env python3
"""Stand-in for the stats server (part of an ad service, which is not rebuilt here).

Listens on 127.0.0.1. A request for the update check (/app/v3/dev_update) gets the JSON of the
file named at start; any other request gets an empty 200. Each request is printed. The library's
fixed address (http://stats.service.example/...) reaches it through the JVM's proxy settings:
-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.

Usage: python3 stubs/stats_server.py PORT UPDATE_JSON_FILE
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        print("request:", self.path, flush=True)
        body = b""
        if "/app/v3/dev_update" in self.path:
            with open(sys.argv[2], "rb") as f:
                body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
