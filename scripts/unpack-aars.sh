#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources, from the project's root.
# javac cannot read an .aar: this unpacks the classes of every aar dependency into target/classes
# (test-only aars into target/test-classes), then makes R and target/resources.ap_ with Debian's
# aapt from src/main/res and the aars' resources, and writes Robolectric's test_config.properties.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=()

unpack() { # $1: aar, $2: where its classes go
  local d="$t/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know some aapt2-only syntax
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  local pkg
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # androidx.cardview.R is kept in the sources with its own ids
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then
    pkgs+=("$pkg")
  fi
}

main_aars=$(tr ':' '\n' < "$t/aars-main.txt")
for aar in $main_aars; do unpack "$aar" "$t/classes"; done
for aar in $(tr ':' '\n' < "$t/aars-test.txt"); do
  grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$t/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"

root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=kr.co.pelmetec
PROPS
