#!/usr/bin/env python3
"""Stand-in for the stats server (part of an ad service, which is not rebuilt here).

Listens on 127.0.0.1. A request for the update check (/app/v3/dev_update) gets the JSON of the
file named at start; any other request gets an empty 200. Each request is printed. The library's
fixed addresses (http:// and https://stats.service.example/...) reach it through the JVM's proxy
settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, and the same for https. An HTTPS
request comes as a CONNECT; its TLS ends here with the certificate and key given at start.

Usage: python3 stubs/stats_server.py PORT UPDATE_JSON_FILE CERT_PEM KEY_PEM
"""
import ssl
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

    def do_CONNECT(self):
        print("request: CONNECT", self.path, flush=True)
        self.send_response(200)
        self.end_headers()
        tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        tls.load_cert_chain(sys.argv[3], sys.argv[4])
        self.connection = tls.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb")
        self.wfile = self.connection.makefile("wb")
        self.close_connection = False


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
