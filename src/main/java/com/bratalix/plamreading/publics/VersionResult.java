/*
 * Callback that hands an UpdateEntity to its implementer through newVersion.
 */
package com.bratalix.plamreading.publics;

import com.bratalix.plamreading.entity.UpdateEntity;

public interface VersionResult {
    void newVersion(UpdateEntity update);
}
