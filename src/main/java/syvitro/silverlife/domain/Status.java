/*
 * Two status values, DECOMMISSIONED and VERIFIED, carrying no data.
 */
package syvitro.silverlife.domain;

public enum Status {
  DECOMMISSIONED, VERIFIED;

}
