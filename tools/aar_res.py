#!/usr/bin/env python3
"""Build step: makes the resources of the AAR libraries readable by Debian's aapt 1 and writes their R classes.

  aar_res.py prepare AAR_DIR OUT_DIR
      Unpacks res/ and R.txt of each AAR of AAR_DIR into OUT_DIR/<aar>/ and rewrites what aapt 1 (Android 10)
      cannot read: <macro> values (inlined where @macro/ names them), <id name=.../> and <font name=...>
      shorthand (written as <item type=...>), attributes listed twice in one declare-styleable, and
      references to attributes of the framework that API 29 lacks. Writes OUT_DIR/res-dirs.txt (one res
      folder a line) and OUT_DIR/packages.txt (library package, R.txt path).
  aar_res.py build AAR_DIR OUT_DIR MANIFEST RES FRAMEWORK_APK GEN_DIR APK APP_PACKAGES
      prepare, then aapt on the app's RES (first, so that its resources win) and the libraries' (overlaid):
      R of the app's package and of APP_PACKAGES (colon-separated, the app's own R under other names) into
      GEN_DIR, the resource APK that Robolectric loads into APK, then r-classes.
  aar_res.py r-classes OUT_DIR APP_R_TXT GEN_DIR
      Writes one R class a library package into GEN_DIR, holding the symbols of the library's own R.txt
      with the values that aapt gave them in the app (APP_R_TXT, aapt's --output-text-symbols).
"""
import os, re, sys, zipfile

# Framework attributes newer than API 29 that library resources name; an item or attribute naming one is dropped.
def framework_attrs():
    apk = '/usr/share/android-framework-res/framework-res.apk'
    import subprocess
    out = subprocess.run(['aapt', 'dump', 'resources', apk], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+):', out))

MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')
FONT_TAG = re.compile(r'<font name="([^"]+)">([^<]*)</font>')
FRACTION_DIMEN = re.compile(r'<dimen name="([^"]+)">([\d.]+%)</dimen>')
# folders of resources for API 30 and later (aapt 1 knows the framework of API 29 only)
NEWER_API = re.compile(r'-v(3\d|[4-9]\d)\b')


def prepare(aar_dir, out_dir):
    known = framework_attrs()
    dirs, packages, macros = [], [], {}
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith('.aar'):
            continue
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            members = [m for m in z.namelist() if m.startswith('res/') and not m.endswith('/')]
            manifest = z.read('AndroidManifest.xml').decode('utf-8') if 'AndroidManifest.xml' in z.namelist() else ''
            rtxt = z.read('R.txt').decode('utf-8') if 'R.txt' in z.namelist() else ''
            base = os.path.join(out_dir, name[:-4])
            for m in members:
                if NEWER_API.search(m.split('/')[1]):
                    continue
                dest = os.path.join(base, m)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, 'wb') as f:
                    f.write(z.read(m))
        pkg = re.search(r'package="([^"]+)"', manifest)
        if rtxt.strip() and pkg:
            path = os.path.join(base, 'R.txt')
            os.makedirs(base, exist_ok=True)
            with open(path, 'w') as f:
                f.write(rtxt)
            packages.append((pkg.group(1), path))
        if members:
            dirs.append(os.path.join(base, 'res'))
    # first pass: collect the macros of every library
    for d in dirs:
        for folder, _, files in os.walk(d):
            for f in files:
                if f.endswith('.xml') and os.path.basename(folder).startswith('values'):
                    for m in MACRO.finditer(open(os.path.join(folder, f), encoding='utf-8').read()):
                        macros[m.group(1)] = m.group(2).strip()
    def inline(text):
        for _ in range(5):
            text = re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        return text
    for d in dirs:
        for folder, _, files in os.walk(d):
            values = os.path.basename(folder).startswith('values')
            for f in files:
                if not f.endswith('.xml'):
                    continue
                path = os.path.join(folder, f)
                text = open(path, encoding='utf-8').read()
                new = inline(text)
                if values:
                    new = MACRO.sub('', new)
                    new = ID_TAG.sub(r'<item type="id" name="\1"/>', new)
                    new = FONT_TAG.sub(r'<item type="font" name="\1">\2</item>', new)
                    new = dedupe_styleable_attrs(new)
                    new = FRACTION_DIMEN.sub(r'<item type="dimen" name="\1" format="fraction">\2</item>', new)
                else:
                    new = new.replace('"@id/', '"@+id/')  # aapt 1 wants an id made before it is named
                new = drop_unknown(new, known)
                if new != text:
                    with open(path, 'w', encoding='utf-8') as out:
                        out.write(new)
    with open(os.path.join(out_dir, 'res-dirs.txt'), 'w') as f:
        f.write(''.join(d + '\n' for d in dirs))
    with open(os.path.join(out_dir, 'packages.txt'), 'w') as f:
        f.write(''.join(f'{p} {r}\n' for p, r in packages))


def dedupe_styleable_attrs(text):
    def fix(block):
        seen, out = set(), []
        for line in block.group(0).split('\n'):
            m = re.search(r'<attr [^>]*name="([^"]+)"', line)
            if m and m.group(1) in seen:
                continue
            if m:
                seen.add(m.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', fix, text, flags=re.S)


def drop_unknown(text, known):
    """Drops the items, attributes and attribute settings that name a framework attribute API 29 lacks, and the
    format that a library gives a framework attribute again."""
    text = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>\s*', lambda m: '' if m.group(1) not in known else m.group(0), text, flags=re.S)
    text = re.sub(r'<attr name="android:(\w+)"[^>]*/>\s*', lambda m: '' if m.group(1) not in known else m.group(0), text)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if m.group(1) not in known and m.group(1) not in ('xmlns',) else m.group(0), text)
    text = re.sub(r'\?android:attr/(\w+)', lambda m: m.group(0) if m.group(1) in known else '@null', text)
    return text


def r_classes(out_dir, app_r_txt, gen_dir):
    values = {}
    for line in open(app_r_txt):
        parts = line.split(None, 3)
        if len(parts) == 4:
            values[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    for line in open(os.path.join(out_dir, 'packages.txt')):
        pkg, rtxt = line.split()
        kinds, styleables = {}, []
        for l in open(rtxt):
            parts = l.split(None, 3)
            if len(parts) < 3:
                continue
            if parts[0] == 'int[]' and parts[1] == 'styleable':
                styleables.append((parts[2], parts[3].strip(), []))
            elif parts[1] == 'styleable':
                styleables[-1][2].append((parts[2], int(parts[3])))
                continue
            key = (parts[1], parts[2])
            if key in values:
                kinds.setdefault(parts[1], []).append((parts[2],) + values[key])
        kinds.update(styleable_symbols(styleables, values))
        path = os.path.join(gen_dir, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write(f'package {pkg};\n\npublic final class R {{\n')
            for kind in sorted(kinds):
                f.write(f'  public static final class {kind} {{\n')
                for name, jtype, value in kinds[kind]:
                    f.write(f'    public static final {jtype} {name} = {value};\n')
                f.write('  }\n')
            f.write('}\n')


def styleable_symbols(styleables, values):
    """The library's declare-styleables. An attribute of the framework that API 29 lacks (android:lStar ...)
    was dropped from the resources that aapt saw, but the library's code still reads it: its id is taken from
    the library's own R.txt (public framework ids are stable) and put back into the app's array, and the
    indices follow the sorted array, as a newer aapt would have written them."""
    out = []
    for name, lib_array, children in styleables:
        if ('styleable', name) not in values:
            continue
        lib_ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', lib_array)]
        ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', values[('styleable', name)][1])]
        app_ids, missing = list(ids), []
        for child, lib_index in children:
            if ('styleable', child) not in values and child.startswith(name + '_android_') \
                    and lib_index < len(lib_ids) and lib_ids[lib_index] >> 24 == 1 and lib_ids[lib_index] not in ids:
                ids.append(lib_ids[lib_index])
                missing.append((child, lib_ids[lib_index]))
        ids.sort()
        out.append((name, 'int[]', '{ ' + ', '.join('0x%08x' % a for a in ids) + ' }'))
        for child, _ in children:
            if ('styleable', child) in values:
                out.append((child, 'int', str(ids.index(app_ids[int(values[('styleable', child)][1])]))))
        out += [(child, 'int', str(ids.index(a))) for child, a in missing]
    return {'styleable': out} if out else {}


def build(aar_dir, out_dir, manifest, res, framework, gen_dir, apk, app_packages):
    import shutil, subprocess
    shutil.rmtree(out_dir, ignore_errors=True)
    os.makedirs(out_dir)
    prepare(aar_dir, out_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen_dir, '-M', manifest, '-I', framework,
           '-F', apk, '--output-text-symbols', out_dir, '--extra-packages', app_packages]
    if os.path.isdir(res):
        cmd += ['-S', res]
    for d in open(os.path.join(out_dir, 'res-dirs.txt')).read().split():
        cmd += ['-S', d]
    run = subprocess.run(cmd, capture_output=True, text=True)
    for line in (run.stdout + run.stderr).splitlines():
        if line.strip() and not line.startswith('nothing matches overlay'):
            print(line)
    if run.returncode != 0:
        sys.exit('aapt failed')
    r_classes(out_dir, os.path.join(out_dir, 'R.txt'), gen_dir)


if __name__ == '__main__':
    if sys.argv[1] == 'build':
        build(*sys.argv[2:10])
    elif sys.argv[1] == 'prepare':
        prepare(sys.argv[2], sys.argv[3])
    elif sys.argv[1] == 'r-classes':
        r_classes(sys.argv[2], sys.argv[3], sys.argv[4])
