/*
 * Empty interface implemented by ContactSyncManager; it declares no methods.
 */
package com.quaralia.contact.sync;

public interface SyncContract
{
}
