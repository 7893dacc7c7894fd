#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and runs aapt: R classes and the resource package
# that Robolectric loads. Maven calls it in generate-sources with the target folder.
set -eu
target=$1
cd "$(dirname "$0")/.."
res_args=()
packages=()
extract() { # aar-folder classes-folder
    for aar in $(cd "$target/aar/$1" && find . -name '*.aar' | sort); do
        out="$target/aar-x/${aar%.aar}"
        if [ "$1" = test ] && [ -d "$out" ]; then continue; fi
        rm -rf "$out"
        mkdir -p "$out"
        unzip -q -o "$target/aar/$1/$aar" -d "$out"
        if [ -f "$out/classes.jar" ]; then unzip -q -o "$out/classes.jar" -d "$2"; fi
        for jar in "$out"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
        if [ "$1" = main ] && [ -s "$out/R.txt" ]; then
            if [ -d "$out/res" ]; then res_args+=(-S "$out/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
        fi
    done
}
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
rm -rf "$target/aar-x"
extract main "$target/classes"
extract test "$target/test-classes"
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
