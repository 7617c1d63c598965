/*
 * Maps a status code string to a colour resource id, falling back to the normal colour for unknown
 * codes. A null status throws NullPointerException from the string switch.
 */
package app.helpers;

import syvitro.silverlife.R;

public abstract class StatusColors {
  public static int getStatusColor(String status) {
    switch (status) {
      case "NORMAL":
        return R.color.status_normal;
      case "SLIGHT":
        return R.color.status_abnormal;
      case "SERIOUS":
        return R.color.status_severe;
      case "SYSTEM":
        return R.color.status_system;
      default:
        return R.color.status_normal;
    }
  }
}
