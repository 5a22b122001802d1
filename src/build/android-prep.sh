#!/bin/bash
# Android steps Maven lacks, run from the pom in generate-sources (exec-maven-plugin):
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar/{main,test}/*.aar into its
#     own folder, and extract its classes.jar (and libs/*.jar) into target/classes (main) or
#     target/test-classes (test-only AARs such as androidx.test:monitor): both are on javac's and
#     surefire's class paths, which Maven never gives an AAR.
#  2. aapt (Debian's aapt v1, linked against Debian's framework-res.apk): R.java for the app
#     package and for every AAR package with resources (AARs ship no R classes), and
#     target/resources.ap_ (compiled manifest + resources.arsc + res/) for Robolectric's default
#     (binary) resource mode, named by com/android/tools/test_config.properties.
set -euo pipefail
BASEDIR=$1; TARGET=$2
AAR_DIR=$TARGET/aar; GEN_DIR=$TARGET/generated-sources/r; APK=$TARGET/resources.ap_
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() {  # $1 = folder of *.aar, $2 = class output folder, $3 = folder whose AARs to skip
  local aar d j stamp
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    if [ -n "${3:-}" ] && [ -e "$3/$(basename "$aar")" ]; then continue; fi   # already in main
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
    fi
    stamp="$2/.aar-stamps/$(basename "$d")"         # extract each AAR's classes once per output folder
    [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && continue
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && jar xf "$j" && rm -f META-INF/MANIFEST.MF); fi
    done
    mkdir -p "$2/.aar-stamps"; touch "$stamp"
  done
}
unpack "$AAR_DIR/main" "$TARGET/classes"
unpack "$AAR_DIR/test" "$TARGET/test-classes" "$AAR_DIR/main"

res_args=(-S "$BASEDIR/src/main/res")          # first -S wins: the app overrides its libraries
extra=()
for d in $(ls -d "$AAR_DIR"/main/*/ 2>/dev/null | sort); do
  d=${d%/}
  # androidx parts (PermissionsDispatcher's) repeat the support library's attributes: classes only
  case "$(basename "$d")" in androidx.*) continue ;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [[ " ${extra[*]:-} " != *" $pkg "* ]]; then extra+=("$pkg"); fi
  fi
done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")
extra_arg=()
[ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")

rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, extra packages: ${extra[*]:-none}"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -J "$GEN_DIR" "${extra_arg[@]}" -F "$APK"
