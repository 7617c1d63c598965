/*
 * Enum with a single constant, READ_ONLY, carrying no data.
 */
package syvitro.silverlife.data.sync;

public enum SyncRequest {
  READ_ONLY
}
