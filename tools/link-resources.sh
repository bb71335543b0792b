#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (aapt 1, against API 29's
# framework-res.apk): writes R.java for the app and every library package, the resource apk
# that Robolectric reads, and puts the AARs' classes in target/classes.
# Usage: link-resources.sh TARGET_DIR   (called by Maven in generate-sources)
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar"); fi
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.classes-done" ]; then
    (cd "$target/classes" && unzip -qo "$dir/classes.jar") && touch "$dir/.classes-done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  # The old support library's res clash with AndroidX's: only its R classes are made.
  case "$name" in com.android.support_*) continue;; esac
  if [ -d "$dir/res" ]; then
    if [ ! -f "$dir/.res-fixed" ]; then
      # aapt 1 refuses formats on framework attrs and <id name="x"/> tags.
      find "$dir/res" -name '*.xml' -path '*values*' -exec perl -pi -e \
        's{(<attr\b[^>]*>)}{my $t=$1; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t}ge; s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g' {} +
      touch "$dir/.res-fixed"
    fi
    res_args+=(-S "$dir/res")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.syviza.tools.storagespace.nb$' | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.apk" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.syviza.tools.storagespace.nb
PROPS
