/*
 * Checks that the generated R constants agree with the ids the runtime resource table resolves.
 * Each nested R class is scanned by reflection, and every field whose name resolves by type name
 * is compared with its stored int.
 */
package com.meldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Every R field that has a built resource resolves to that resource. */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {
    @Test
    public void rAgreesWithTheBuiltResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Styleable holds attribute arrays as well as ints, and getInt on an int[] field would
            // throw.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getFields()) {
                int built = res.getIdentifier(field.getName(), type.getSimpleName(), "com.meldedor");
                // getIdentifier returns 0 when no built resource has that name and type, so such
                // fields are skipped.
                if (built != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), built, field.getInt(null));
                    checked++;
                }
            }
        }
        // Fails if nothing was compared, so a lookup that resolves no names cannot pass silently.
        assertTrue(checked > 0);
    }
}
