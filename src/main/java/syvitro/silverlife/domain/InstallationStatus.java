/*
 * Four installation states, INSTALL, VERIFY, COMPLETED and ERROR, carrying no data.
 */
package syvitro.silverlife.domain;

public enum InstallationStatus {
  INSTALL, VERIFY, COMPLETED, ERROR
}
