/*
 * Holds one key-value pair for an owning zzgu, usable wherever a Map.Entry is expected and ordered
 * by its Comparable key. Equality and hashing follow the Map.Entry contract, so it matches any
 * entry with an equal key and value, whatever its class. setValue first calls zzgu.zzi on the
 * owner and only then replaces the value.
 */
package com.google.android.gms.internal.auth;

import shared.StringUtil;

import java.util.Map;

final class zzgo implements Map.Entry, Comparable {
    final zzgu zza;
    private final Comparable zzb;
    private Object zzc;

    public zzgo(zzgu owner, Comparable key, Object value) {
        this.zza = owner;
        this.zzb = key;
        this.zzc = value;
    }

    private static final boolean objectsEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        zzgo otherEntry = (zzgo) other;
        // Ordering uses only the key, so a null key here or an argument that is not a zzgo throws.
        return this.zzb.compareTo(otherEntry.zzb);
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        return objectsEqual(this.zzb, entry.getKey()) && objectsEqual(this.zzc, entry.getValue());
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.zzb;
    }

    public final Comparable zza() {
        return this.zzb;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.zzc;
    }

    public final int hashCode() {
        Comparable key = this.zzb;
        int hashCode = key == null ? 0 : key.hashCode();
        Object value = this.zzc;
        // Key hash XOR value hash with null counted as 0, as Map.Entry requires; for example, key
        // hash 6 and a null value give 6.
        return hashCode ^ (value != null ? value.hashCode() : 0);
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object value) {
        // The owner is called before the value changes, so if zzi throws, the entry keeps its old
        // value.
        zzgu.zzi(this.zza);
        Object previous = this.zzc;
        this.zzc = value;
        return previous;
    }

    public final String toString() {
        return StringUtil.concat(String.valueOf(this.zzb), "=", String.valueOf(this.zzc));
    }
}
