#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths (Maven puts no AAR
# there) and builds the resource table that Robolectric loads with Debian's aapt.
# $1: the build directory; the AARs are in $1/aar-compile and $1/aar-test.
set -euo pipefail
target=$1
res=()
packages=()
for scope in compile test; do
	out=$target/classes
	[ "$scope" = test ] && out=$target/test-classes
	mkdir -p "$out"
	# support-compat before androidx, so the androidx copy of a class shipped by both wins
	for aar in $(ls "$target/aar-$scope"/com.android.support.*.aar 2>/dev/null) \
			$(ls "$target/aar-$scope"/*.aar 2>/dev/null | grep -v '/com\.android\.support\.'); do
		# test scope also lists the compile AARs, already in target/classes
		[ "$scope" = test ] && [ -f "$target/aar-compile/$(basename "$aar")" ] && continue
		dir=$target/aar/$(basename "$aar" .aar)
		rm -rf "$dir"; mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -qqo "$jar" -d "$out"
		done
		if [ "$scope" = compile ] && [ -s "$dir/R.txt" ]; then
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
			# support-compat's res/ clashes with androidx.core's, which holds the same names
			case "$aar" in */com.android.support.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
		fi
	done
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
	-S src/main/res ${res[@]+"${res[@]}"} -I /usr/share/android-framework-res/framework-res.apk \
	-F "$target/resources.ap_" -J "$target/generated-sources/r" ${extra[@]+"${extra[@]}"}
# the project's own R.java files stay
rm -rf "$target/generated-sources/r/air"
