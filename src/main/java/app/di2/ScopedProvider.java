/*
 * Marker interface extending InstanceProvider without adding any members of its own.
 */
package app.di2;

import app.inject.InstanceProvider;

public interface ScopedProvider<T> extends InstanceProvider<T> {
}
