#!/usr/bin/env bash
# Builds the bundles, assembles the workbench runtime from Maven Central and starts it.
#   ./workbench.sh        start the Eclipse IDE workbench with the plug-in, the stand-ins and the example
#   ./workbench.sh test   build, run the unit tests, then the in-workbench tests (exits non-zero on a failure)
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-start}
here=$(pwd)
if [ "$mode" = test ]; then
	mvn -B -q -f parent/pom.xml install
else
	mvn -B -q -f parent/pom.xml install -DskipTests
fi

rt=$here/runtime/target
mkdir -p "$rt/wrapped"
bundles=()
for jar in "$rt"/plugins/*.jar; do
	file=$(basename "$jar")
	case $file in
		org.eclipse.equinox.launcher-*|org.eclipse.osgi-*) continue ;;
		*-tests.jar|junit-*|hamcrest-*) [ "$mode" = test ] || continue ;;
	esac
	manifest=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null || true)
	if [[ $manifest == *Bundle-SymbolicName:* ]]; then
		bundles+=("$jar")
		continue
	fi
	# A plain jar is wrapped into a bundle that exports all its packages.
	base=${file%.jar}
	name=${base%-*}
	version=${base##*-}
	case $name in
		batik-shared-resources) bsn=org.apache.batik.shared.resources ;;
		batik-*) bsn=org.apache.batik.${name#batik-} ;;
		xmlgraphics-commons) bsn=org.apache.xmlgraphics ;;
		xml-apis-ext) bsn=org.w3c.css.sac; version=1.3.4 ;;
		*) bsn=$name ;;
	esac
	out=$rt/wrapped/$file
	if [ ! -f "$out" ] || [ "$jar" -nt "$out" ]; then
		printf 'Bundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' \
			"$bsn" "$version" "$version" > "$rt/wrapped/$base.bnd"
		java -jar "$rt/bnd.jar" wrap --properties "$rt/wrapped/$base.bnd" --output "$out" "$jar"
	fi
	bundles+=("$out")
done

list=""
for jar in "${bundles[@]}"; do
	case $(basename "$jar") in
		org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) entry="reference:file:$jar@2:start" ;;
		org.eclipse.core.runtime-*) entry="reference:file:$jar@start" ;;
		*) entry="reference:file:$jar" ;;
	esac
	list="${list:+$list,}$entry"
done

if [ "$mode" = test ]; then
	application=com.lanronia.powersql.plan.ui.tests.application
else
	application=org.eclipse.ui.ide.workbench
fi
data=${WORKBENCH_DATA:-$rt}
conf=$data/configuration
rm -rf "$conf"
mkdir -p "$conf"
cat > "$conf/config.ini" <<INI
osgi.framework=file:$(ls "$rt"/plugins/org.eclipse.osgi-*.jar)
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
osgi.configuration.cascaded=false
eclipse.application=$application
INI

rm -rf "$data/workspace"
exec java ${WORKBENCH_VM_ARGS:-} -jar "$(ls "$rt"/plugins/org.eclipse.equinox.launcher-*.jar)" \
	-configuration "$conf" -data "$data/workspace" -consoleLog -clearPersistedState
