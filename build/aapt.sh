#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after the AARs were copied to target/aar.
# - puts each AAR's classes into target/classes (androidx.test.* ones into target/test-libs),
# - runs aapt once: R.java for the app and each AAR's package into target/generated-sources/r,
#   and the compiled resources into target/resources.ap_,
# - writes com/android/tools/test_config.properties for Robolectric,
# - builds stubs/native-lib.c, if present, into target/native/libnative-lib.so.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
gen=$t/generated-sources/r
rm -rf "$t/aar-x" "$gen" "$t/test-libs"
mkdir -p "$t/aar-x" "$gen" "$t/classes" "$t/test-libs" "$t/native" "$t/test-classes/com/android/tools"

res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  unzip -qq -o "$aar" -d "$dir"
  case $name in
    androidx.test.*) into=$t/test-libs ;;
    *) into=$t/classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$into"
  done
  [ "$into" = "$t/test-libs" ] && continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$t/classes/META-INF" "$t/test-libs/META-INF"

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.lanreren.freemusicdownloader
PROPS

if [ -f stubs/native-lib.c ]; then
  java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$t/native/libnative-lib.so" stubs/native-lib.c
fi
