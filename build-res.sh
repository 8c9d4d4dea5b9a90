#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin:copy
# has put the AARs into target/aars (main) and target/test-aars (test only).
# 1. explode every AAR; extract its classes.jar (+ libs/*.jar) into target/classes
#    (test-only AARs into target/test-classes) so kotlinc/javac/surefire see them;
# 2. aapt (v1, Debian) against API 29 framework-res: app res + local lib res + every AAR's res
#    -> R.java for the app/local-lib packages, R.txt, and the binary resources apk;
#    R.java for each AAR package = the AAR's R.txt symbols with the app's final ids;
# 3. write com/android/tools/test_config.properties for Robolectric (binary resources mode);
# 4. copy src/main/java to target/main-src, less the files named as arguments (kept out of the build).
set -euo pipefail
BASE="$(cd "$(dirname "$0")" && pwd)"
T="$BASE/target"
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
APP_PKG=com.ixravo.cpujkds
LOCAL_LIB_PKGS=com.elmemex.base:com.elmemex.ad:com.elmemex.cleaning   # packages that share the app's res
LOCAL_RES=("$BASE/src/main/res")   # highest priority first
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "missing $FW: apt-get install android-framework-res" >&2; exit 1; }

EX="$T/aar"; GEN="$T/generated-sources/r"
rm -rf "$EX" "$GEN"; mkdir -p "$EX" "$GEN" "$T/classes" "$T/test-classes"
: > "$T/aar-res.txt"; : > "$T/aar-r.txt"

# unzip is much faster than one JVM per `jar xf`; fall back to jar (always there with a JDK)
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi

explode() { # $1=dir of .aar files, $2=where their classes go
  local aar d n pkg
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    n="$(basename "$aar" .aar)"; d="$EX/$n"; mkdir -p "$d"
    x "$aar" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$2"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && x "$j" "$2"; done
    rm -f "$2/META-INF/MANIFEST.MF"
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    [ -s "$d/R.txt" ] && printf '%s %s\n' "$pkg" "$d/R.txt" >> "$T/aar-r.txt"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt2-isms that aapt 1 rejects: <id name=".."/> and android: attrs re-declared with a format
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
        s/<id\s+name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g;
        s/<attr\s+format="[^"]*"\s+name="(android:[^"]*)"/<attr name="$1"/g;
        s/<attr\s+name="(android:[^"]*)"\s+format="[^"]*"/<attr name="$1"/g' {} +
      # forward @id/ references aapt 1 cannot resolve: turn them into @+id/
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      echo "$d/res" >> "$T/aar-res.txt"
    fi
  done
}
explode "$T/aars" "$T/classes"
explode "$T/test-aars" "$T/test-classes"

S_ARGS=(); for r in "${LOCAL_RES[@]}"; do S_ARGS+=(-S "$r"); done
while read -r r; do S_ARGS+=(-S "$r"); done < "$T/aar-res.txt"
A_ARGS=(); for a in "$BASE/src/main/assets" "$EX"/*/assets; do [ -d "$a" ] && A_ARGS+=(-A "$a"); done

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" "${A_ARGS[@]}" -I "$FW" \
  -J "$GEN" --extra-packages "$LOCAL_LIB_PKGS" --output-text-symbols "$T" \
  -F "$T/resources.ap_"

# R.java per AAR package: only the symbols in its R.txt, with the app's ids (like AGP)
for pkg in $(cut -d' ' -f1 "$T/aar-r.txt" | sort -u); do
  out="$GEN/${pkg//.//}"; mkdir -p "$out"
  awk -v pkg="$pkg" '
    NR==FNR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; jt[k]=$1; next }
    { k=$2" "$3; if ((k in val) && !(k in seen)) { seen[k]=1; if (!($2 in body)) order[++n]=$2
        body[$2]=body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" } }
    END { print "package " pkg ";\npublic final class R {"
      for (i=1;i<=n;i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
      print "}" }' "$T/R.txt" $(awk -v p="$pkg" '$1==p {print $2}' "$T/aar-r.txt") > "$out/R.java"
done

P="$T/test-classes/com/android/tools"; mkdir -p "$P"
cat > "$P/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
rm -rf "$T/main-src"; cp -r "$BASE/src/main/java" "$T/main-src"
for f in "$@"; do rm "$T/main-src/$f"; done
echo "aapt: $(wc -l < "$T/aar-res.txt") AAR res dirs; R classes for $APP_PKG:$LOCAL_LIB_PKGS + $(cut -d' ' -f1 "$T/aar-r.txt" | sort -u | wc -l) AAR packages"
