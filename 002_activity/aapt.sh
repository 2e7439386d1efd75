#!/usr/bin/env bash
# Makes the app's R (and the support libraries' R, with the same ids) and the resource package
# resources.ap_ with Debian's aapt. Argument: the module's target folder.
set -euo pipefail
target=$1
gen=$target/generated-sources/r
mkdir -p "$gen"
pkgs=()
res_args=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$gen" -F "$target/resources.ap_"
