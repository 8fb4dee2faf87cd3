#!/usr/bin/env bash
# Unpacks the AARs, links the app's res/ with theirs through aapt (R classes and the resources
# file that Robolectric reads) and puts the AARs' classes where javac, kotlinc and surefire look.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
packages=()
res=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  out=$T/classes
  case "$name" in monitor-*) out=$T/test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ]; then
    # aapt 1 misreads two forms of today's AARs
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    case "$name" in constraintlayout-2*)
      sed -i -E 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' "$dir/res/values/values.xml" ;;
    esac
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M AndroidManifest.xml -S res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# the backend address the app reads (BuildConfig-like setting)
mkdir -p $T/generated-sources/r/com/rennomex/kw/app/ez
cat > $T/generated-sources/r/com/rennomex/kw/app/ez/BuildConfig.java <<JAVA
package com.rennomex.kw.app.ez;

public final class BuildConfig {
    public static final String BACKEND_URL = "${1:-http://127.0.0.1:18080}";
}
JAVA
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.rennomex.kw.app.ez
PROPS
