#!/usr/bin/env python3
"""Finds which first-commit files compile and writes the lists in pom.xml.

Starts from every file under src/main/java (or, with --keep, from the files the pom has in now plus
the ones named on the command line), compiles with Maven, drops each file the compiler names in an
error, and repeats until the build passes. Java is compiled from a tree of links to the files in
the build, so that an excluded file is never compiled through the source path. A Kotlin file that
names an excluded Java class of its own package or of its imports is dropped too.
README.md lists the files that are out, each with the first error the compiler gave for it.
Run from the project root: python3 build-tools/compile-set.py [--keep] [FILE ...]
"""
import os
import re
import shutil
import subprocess
import sys
import tempfile

SRC = "src/main/java"
POM = "pom.xml"
README = "README.md"
TREE = os.path.join(tempfile.mkdtemp(prefix="compile-set-"), "src")


def all_files(ext):
    out = []
    for d, _, fs in os.walk(SRC):
        out += [os.path.join(d, f) for f in fs if f.endswith(ext)]
    return sorted(out)


def read_lists():
    p = open(POM).read()
    kin = re.findall(r"<sourceDir>\$\{project.basedir\}/(src/main/java/[^<]+\.kt)</sourceDir>", p)
    jout = [SRC + "/" + x for x in re.findall(r"<exclude>([^<]+\.java)</exclude>", p)]
    return kin, jout


def write_lists(kin, jout):
    p = open(POM).read()
    k = "".join(f"              <sourceDir>${{project.basedir}}/{f}</sourceDir>\n" for f in sorted(kin))
    j = "".join(f"                <exclude>{f[len(SRC) + 1:]}</exclude>\n" for f in sorted(jout))
    p = re.sub(r"(<!-- KOTLIN-IN-BEGIN -->\n).*?(\s*<!-- KOTLIN-IN-END -->)", lambda m: m.group(1) + k.rstrip("\n") + m.group(2), p, flags=re.S)
    p = re.sub(r"(<!-- JAVA-OUT-BEGIN -->\n).*?(\s*<!-- JAVA-OUT-END -->)", lambda m: m.group(1) + j.rstrip("\n") + m.group(2), p, flags=re.S)
    open(POM, "w").write(p)


def read_reasons():
    p = open(README).read()
    return dict(re.findall(r"^- `(src/main/java/[^`]+)`: (.*)$", p, re.M))


def write_reasons(out, reasons):
    p = open(README).read()
    lines = "".join(f"- `{f}`: {reasons.get(f, 'does not compile')}\n" for f in sorted(out))
    p = re.sub(r"(<!-- OUT-BEGIN -->\n).*?(<!-- OUT-END -->)", lambda m: m.group(1) + lines + m.group(2), p, flags=re.S)
    open(README, "w").write(p)


def link_tree(jin):
    shutil.rmtree(TREE, ignore_errors=True)
    for f in jin:
        dst = os.path.join(TREE, f[len(SRC) + 1:])
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        os.symlink(os.path.abspath(f), dst)


def fqn(path):
    return path[len(SRC) + 1:].rsplit(".", 1)[0].replace("/", ".")


def kotlin_uses_excluded(kt, jout):
    s = open(kt).read()
    m = re.search(r"^package\s+([\w.]+)", s, re.M)
    pkg = m.group(1) if m else ""
    imports = set(re.findall(r"^import\s+([\w.]+)", s, re.M))
    for f in jout:
        name = fqn(f)
        simple = name.rsplit(".", 1)[-1]
        if name in imports or (name.rsplit(".", 1)[0] == pkg and re.search(r"\b" + re.escape(simple) + r"\b", s)):
            return True
    return False


def main():
    args = sys.argv[1:]
    java, kt = all_files(".java"), all_files(".kt")
    reasons = {}
    if args and args[0] == "--keep":
        reasons = {f: r for f, r in read_reasons().items() if f not in args}
        kin, jout = read_lists()
        for f in args[1:]:
            kin += [f] if f.endswith(".kt") and f not in kin else []
            jout = [x for x in jout if x != f]
    else:
        kin, jout = list(kt), []
    while True:
        for k in kin:
            if kotlin_uses_excluded(k, jout):
                reasons.setdefault(k, "uses a Java file that is out")
        kin = [k for k in kin if not kotlin_uses_excluded(k, jout)]
        jin = [f for f in java if f not in jout]
        write_lists(kin, jout)
        link_tree(jin)
        r = subprocess.run(["mvn", "-B", "-o", "-q", "clean", "compile", f"-Dapp.java.src={os.path.abspath(TREE)}"],
                           capture_output=True, text=True)
        if r.returncode == 0:
            break
        bad = set()
        out = r.stdout + r.stderr
        for m in re.finditer(r"(?:" + re.escape(os.path.abspath(TREE)) + r"|" + re.escape(os.path.abspath(SRC)) + r")/([^\s:\[]+\.(?:java|kt))[:\[\],0-9 ]*(.*)\n(?:(?:\[ERROR\])?\s+symbol:\s+(.*))?", out):
            f = SRC + "/" + m.group(1)
            bad.add(f)
            reasons.setdefault(f, (m.group(2) + (": " + m.group(3) if m.group(3) else "")).strip())
        bad &= set(java) | set(kt)
        if not bad:
            sys.stdout.write(r.stdout[-5000:] + r.stderr[-3000:])
            sys.exit("compile-set: the build fails outside the first commit's files")
        kin = [k for k in kin if k not in bad]
        jout = sorted(set(jout) | {b for b in bad if b.endswith(".java")})
        print(f"compile-set: dropped {len(bad)}; {len(kin)} .kt and {len(java) - len(jout)} .java in", flush=True)
    shutil.rmtree(os.path.dirname(TREE), ignore_errors=True)
    write_reasons(sorted(set(kt) - set(kin)) + jout, reasons)
    print(f"compile-set: {len(kin)}/{len(kt)} .kt and {len(java) - len(jout)}/{len(java)} .java compile")


main()
