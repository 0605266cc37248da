#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (the test AARs' to
# target/test-classes), their resources into one aapt run that writes R for the app and for each AAR package,
# and the resource package (.ap_).
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aars/*.aar; do
	d=$t/aar/$(basename "$aar" .aar)
	rm -rf "$d"; mkdir -p "$d"
	unzip -qo "$aar" -d "$d"
	case "$aar" in */androidx.test.*) unzip -qo "$d/classes.jar" -d $t/test-classes; continue;; esac
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
	for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
	[ -d "$d/res" ] && res+=(-S "$d/res")
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/local-book.ap_ \
	--extra-packages "$extra"
