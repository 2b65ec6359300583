#!/bin/sh
# The Android step of the Maven build (generate-sources): unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class path, runs Debian's aapt over the app's and the
# AARs' resources (R sources and resources.ap_), and writes the config Robolectric reads.
# Usage: android-resources.sh <project dir> <build dir>
set -e
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar dir> <classes dir>
	mkdir -p "$2"
	for aar in "$1"/*.aar; do
		[ -f "$aar" ] || continue
		dir=$out/aar/unpacked/$(basename "$aar" .aar)
		rm -rf "$dir"
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' > /dev/null 2>&1 || true
		done
	done
}
unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/test-classes"

res="-S $base/src/main/res"
packages=""
for dir in "$out"/aar/unpacked/*; do
	[ -f "$dir/AndroidManifest.xml" ] || continue
	package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
	[ -n "$package" ] && packages="$packages:$package"
	if [ -d "$dir/res" ]; then
		# aapt v1 rejects <id name="x"/> in values files.
		for values in "$dir"/res/values/*.xml; do
			[ -f "$values" ] && sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$values"
		done
		res="$res -S $dir/res"
	fi
done

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M "$base/src/main/AndroidManifest.xml" $res -A "$base/src/main/assets" \
	-I "$framework" -J "$out/generated-sources/r" \
	--extra-packages "${packages#:}" -F "$out/resources.ap_"
# The first commit holds its own copy of the generated Manifest class.
rm -f "$out/generated-sources/r/renveno/android/mobile/total/videoeditor/cutter/Manifest.java"

config=$out/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=renveno.android.mobile.total.videoeditor.cutter
EOF
