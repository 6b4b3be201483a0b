#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes on the class paths (compile AARs into
# target/classes, test-only ones into target/test-classes), then has aapt make R (for the app and
# for each AAR with resources) and the resource package that Robolectric loads.
set -e
target=$1
framework=$2
base=$(cd "$target/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"
compile=$(tr ':' '\n' < "$target/aar-compile.txt")
res=(-S "$base/src/main/res")
packages=()
n=0
for aar in $(tr ':' '\n' < "$target/aar-test.txt"); do
    n=$((n + 1))
    dir="$target/aar/$n-$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=test-classes
    if grep -qxF "$aar" <<< "$compile"; then
        out=classes
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$target/$out"
        fi
    done
    if [ "$out" = classes ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    if [ "$out" = classes ] && [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.smart.fine
PROPERTIES
