#!/bin/sh
# Starts the game in MicroEmulator's window: the built jar, its JAD's properties and the stubs.
cd "$(dirname "$0")"
mvn -B -q package -DskipTests || exit 1
exec java -jar "${M2_REPO:-$HOME/.m2/repository}/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar" \
    --propertiesjad src/main/jad/ndge.jad --appclasspath target/ndge.jar:target/ndge-stubs.jar NDGE "$@"
