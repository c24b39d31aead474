#!/usr/bin/env python3
"""Puts the AAR dependencies' classes on the class path (Maven leaves an AAR off it), merges the AARs' res as
Android's build would (a resource defined twice keeps its first definition) and runs Debian's aapt over the app's
res and that merge: R.java for the app and for each library package, and the resources apk that Robolectric loads
(src/test/resources/com/android/tools/test_config.properties points at it)."""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
T = 'target'
MERGED = T + '/aar-res'
shutil.rmtree(MERGED, ignore_errors=True)
packages, seen, values = [], set(), {}
for aar in sorted(glob.glob(T + '/aar-files/all/*.aar')):
    main = os.path.exists(T + '/aar-files/main/' + os.path.basename(aar))
    out = T + ('/classes' if main else '/test-classes')
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', name):
                with zipfile.ZipFile(z.open(name)) as jar:
                    jar.extractall(out)
        if not main:
            continue
        res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not res:
            continue
        packages.append(re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode())
        for name in res:
            folder, base = name.split('/')[1:3]
            if folder.startswith('values'):
                merged = values.setdefault(folder, ET.Element('resources'))
                for item in ET.fromstring(z.read(name)):
                    key = (folder, item.get('type') or item.tag, item.get('name'))
                    if key not in seen:
                        seen.add(key)
                        merged.append(item)
            elif (folder, base) not in seen:
                seen.add((folder, base))
                os.makedirs(MERGED + '/' + folder, exist_ok=True)
                with open(MERGED + '/' + folder + '/' + base, 'wb') as f:
                    f.write(z.read(name))
for folder, root in values.items():
    os.makedirs(MERGED + '/' + folder, exist_ok=True)
    ET.ElementTree(root).write(MERGED + '/' + folder + '/values.xml', encoding='utf-8', xml_declaration=True)
os.makedirs(T + '/generated-sources/r', exist_ok=True)
status = subprocess.call(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                          '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', '-S', MERGED,
                          '--extra-packages', ':'.join(packages),
                          '-I', '/usr/share/android-framework-res/framework-res.apk',
                          '-J', T + '/generated-sources/r', '-F', T + '/app-resources.apk'])
# The app keeps its own Manifest.java (the C2D permission); aapt's copy of it would be a duplicate class.
if os.path.exists(T + '/generated-sources/r/com/Prirofen/Prirofen/Manifest.java'):
    os.remove(T + '/generated-sources/r/com/Prirofen/Prirofen/Manifest.java')
sys.exit(status)
