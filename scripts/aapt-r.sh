#!/usr/bin/env bash
# Makes R.java and target/resources.ap_ with Debian's aapt, and puts the classes of the AAR
# libraries on Maven's class paths (Maven itself puts no AAR there).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=()
packages=()
unpack() { # aar, folder its classes go to
    local aar=$1 dest=$2 dir="$t/aar/$(basename "$1" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    if [ -d "$dir/res" ]; then
        # aapt1 reads none of these aapt2-era forms
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
IFS=: read -ra runtime < "$t/aar-runtime.txt" || true
for a in "${runtime[@]}"; do [ -n "$a" ] && unpack "$a" "$t/classes"; done
if [ -s "$t/aar-test.txt" ]; then
    IFS=: read -ra tests < "$t/aar-test.txt" || true
    for a in "${tests[@]}"; do # test-only AARs bring classes, no resources
        case ":${runtime[*]}:" in *"$a"*) continue ;; esac
        [ -n "$a" ] && unzip -p "$a" classes.jar > "$t/aar/test.jar" && unzip -qo "$t/aar/test.jar" -d "$t/test-classes"
    done
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
