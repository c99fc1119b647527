/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (android-database-sqlcipher), whose native library
 * cannot load on the JVM. It comes first on the test class path, before the real AAR's classes.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
