#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml into OUT so that aapt gives every resource that the res
dirs define the id that the committed R.java names for it (usage: R.java OUT RES_DIR...).
Ids are all declared, since a layout's @+id alone does not let aapt v1 take a pin."""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
	if m and kind != "styleable":
		ids.setdefault(kind, {})[m.group(1)] = m.group(2)

ARRAYS = {"array", "string-array", "integer-array"}
defined = set()
for res in res_dirs:
	for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
		kind, path = folder.split("-")[0], os.path.join(res, folder)
		for name in os.listdir(path):
			if kind != "values":
				defined.add((kind, name.split(".")[0]))
				continue
			if not name.endswith(".xml"):
				continue
			for top in ET.parse(os.path.join(path, name)).getroot():
				for el in top if top.tag == "declare-styleable" else [top]:
					tag = el.get("type") if el.tag == "item" else el.tag
					if el.get("name") and tag:
						defined.add(("array" if tag in ARRAYS else tag, el.get("name")))

rows = []
for kind, title in sorted(defined):
	value = ids.get(kind, {}).get(title.replace(".", "_"))
	if value and kind != "id":
		rows.append('\t<public type="%s" name="%s" id="%s"/>' % (kind, title, value))
for title, value in sorted(ids.get("id", {}).items()):
	rows.append('\t<public type="id" name="%s" id="%s"/>' % (title, value))
os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
	f.write("<resources>\n%s\n</resources>\n" % "\n".join(rows))
with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
	f.write("<resources>\n%s\n</resources>\n" % "\n".join(
		'\t<item type="id" name="%s"/>' % title for title in sorted(ids.get("id", {}))))
