#!/usr/bin/env python3
"""Android steps of the Maven build, run in generate-sources (pom.xml).

Maven leaves AAR files off the class path and has no resource compiler, so this:
  1. unpacks the classes of each AAR (target/aars/main -> target/classes, the AARs only the
     tests use -> target/test-classes);
  2. links the app's resources with the libraries' resources through Debian's aapt (v1) into
     target/resources.ap_ and the app's R.java (aapt v1 needs three rewrites of library
     resources: <id name=.../> items, no format on android: attrs in styleables, and every
     @+id declared up front);
  3. writes each library's R.java from its R.txt with the app's final ids;
  4. writes com/android/tools/test_config.properties, which tells Robolectric where the
     resources and the manifest are.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.gallemex.barcodescannerforebay"

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
app_res = os.path.join(base, "src/main/res")
gen_dir = os.path.join(target, "generated-sources/r")
lib_res_root = os.path.join(target, "aar-res")


def aars(folder):
    path = os.path.join(target, "aars", folder)
    return {f: os.path.join(path, f) for f in sorted(os.listdir(path)) if f.endswith(".aar")} if os.path.isdir(path) else {}


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for name in jars:
            with z.open(name) as data, zipfile.ZipFile(data) as jar:
                for entry in jar.namelist():
                    if not entry.endswith("/") and not entry.startswith("META-INF/"):
                        jar.extract(entry, dest)


STYLEABLE = re.compile(r"<declare-styleable.*?</declare-styleable>", re.S)
ANDROID_ATTR = re.compile(r'<attr\s[^>]*name="android:[^"]+"[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')
ID_ELEMENT = re.compile(r"<id\s+name=")
NEW_ID = re.compile(r"@\+id/([A-Za-z0-9_.]+)")


def extract_library_res(name, aar, ids):
    """Unpacks res/ of an AAR with aapt v1's rewrites; returns (res dir, package, R.txt text)."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        r_txt = z.read("R.txt").decode() if "R.txt" in names else ""
        res_dir = os.path.join(lib_res_root, name, "res")
        entries = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        for entry in entries:
            out = os.path.join(lib_res_root, name, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(entry)
            if entry.endswith(".xml"):
                text = data.decode("utf-8")
                ids.update(NEW_ID.findall(text))
                if entry.startswith("res/values"):
                    text = ID_ELEMENT.sub('<item type="id" name=', text)
                    text = STYLEABLE.sub(lambda m: ANDROID_ATTR.sub(lambda a: FORMAT.sub("", a.group(0)), m.group(0)), text)
                data = text.encode("utf-8")
            with open(out, "wb") as f:
                f.write(data)
    return (res_dir if entries else None), package, r_txt


def read_symbols(text):
    """R.txt lines 'int[] styleable Name { ... }' / 'int type name value' -> {(type, name): (java type, value)}."""
    symbols = {}
    for line in text.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(package, wanted, app_symbols):
    by_type = {}
    for key in wanted:
        if key in app_symbols:
            by_type.setdefault(key[0], {})[key[1]] = app_symbols[key]
    lines = ["package %s;" % package, "", "public final class R {"]
    for res_type in sorted(by_type):
        lines.append("  public static final class %s {" % res_type)
        for field, (java_type, value) in sorted(by_type[res_type].items()):
            lines.append("    public static final %s %s = %s;" % (java_type, field, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(gen_dir, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    main_aars = aars("main")
    test_aars = {k: v for k, v in aars("all").items() if k not in main_aars}
    for aar in main_aars.values():
        unpack_classes(aar, os.path.join(target, "classes"))
    for aar in test_aars.values():
        unpack_classes(aar, os.path.join(target, "test-classes"))

    shutil.rmtree(lib_res_root, ignore_errors=True)
    shutil.rmtree(gen_dir, ignore_errors=True)
    ids = set()
    libraries = []
    for name, aar in main_aars.items():
        res_dir, package, r_txt = extract_library_res(name[:-4], aar, ids)
        libraries.append((res_dir, package, r_txt))

    ids_dir = os.path.join(lib_res_root, "ids/res/values")
    os.makedirs(ids_dir)
    with open(os.path.join(ids_dir, "ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('  <item type="id" name="%s"/>\n' % i for i in sorted(ids))
        f.write("</resources>\n")

    symbols_dir = os.path.join(target, "r-txt")
    os.makedirs(symbols_dir, exist_ok=True)
    os.makedirs(gen_dir, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK_RES,
               "-J", gen_dir, "-F", os.path.join(target, "resources.ap_"), "--output-text-symbols", symbols_dir,
               "-S", app_res, "-S", os.path.dirname(ids_dir)]
    for res_dir, _, _ in libraries:
        if res_dir:
            command += ["-S", res_dir]
    subprocess.run(command, check=True)

    with open(os.path.join(symbols_dir, "R.txt")) as f:
        app_symbols = read_symbols(f.read())
    wanted_by_package = {}
    for _, package, r_txt in libraries:
        if package != APP_PACKAGE:
            wanted_by_package.setdefault(package, set()).update(read_symbols(r_txt))
    for package, wanted in wanted_by_package.items():
        write_library_r(package, wanted, app_symbols)

    config_dir = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % os.path.join(base, "src/main/assets"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
