#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go onto the
# class path (androidx.test's, which Robolectric brings, onto the test class path only), their
# res/ to aapt, which writes R for the app and for every library package, and
# target/resources.ap_ for Robolectric.
set -euo pipefail
aars=target/aar; work=target/aar-unpacked; gen=target/generated-sources/r
rm -rf "$work" "$gen"; mkdir -p "$work" "$gen" target/classes target/test-classes
res_args=(); pkgs=()
for f in "$aars"/*.aar; do
  name=$(basename "$f" .aar); dir="$work/$name"
  mkdir -p "$dir"; unzip -qo "$f" -d "$dir"
  dest=target/classes; case "$name" in monitor-*|espresso-*) dest=target/test-classes;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt refuses <id name="x"/>; the older form means the same.
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
