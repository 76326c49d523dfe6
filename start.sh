#!/bin/bash
# Starts the Eclipse IDE of pom.xml's dependencies, with the plug-in jar as built, on $DISPLAY; ends on File > Exit.
# Usage: ./start.sh [WORKSPACE]   (default target/workspace)
set -e
cd "$(dirname "$0")"
ws=$(realpath -m "${1:-target/workspace}")
ide=target/ide
# pom.xml の依存バンドルを集める
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=$ide
bundles=
for jar in $ide/*.jar target/jp.gr.java_conf.ykhr.eclipse.plugin.junitreporter-*.jar; do
    name=$(basename "$jar" .jar)
    case $name in org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue;; esac
    # 素のjarにはバンドルのマニフェストを付ける
    if ! unzip -p "$jar" META-INF/MANIFEST.MF | grep -q Bundle-SymbolicName; then
        v=${name##*-}
        pkgs=$(unzip -Z1 "$jar" | grep '\.class$' | sed 's|/[^/]*$||' | sort -u | tr / . | sed "s/\$/;version=$v/" | paste -sd,)
        { printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\n' "${name%-*}" "$v"
          echo "Export-Package: $pkgs" | fold -w 70 | sed '2,$s/^/ /'; } > target/plain.mf
        jar ufm "$jar" target/plain.mf
    fi
    # 先に起動するバンドルの開始レベル
    case $name in
        org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) level=@2:start;;
        org.eclipse.core.runtime-*) level=@start;;
        *) level=;;
    esac
    bundles+=",reference:file:$PWD/$jar$level"
done
# 設定を書いてIDEを起動する
mkdir -p target/configuration
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\n' "${bundles#,}" > target/configuration/config.ini
exec java -Dosgi.framework=file:$PWD/$(ls $ide/org.eclipse.osgi-*.jar) -jar $ide/org.eclipse.equinox.launcher-*.jar \
    -configuration $PWD/target/configuration -data "$ws" -clean -application org.eclipse.ui.ide.workbench
