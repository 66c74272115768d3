/*
 * Builds Update objects by hand and checks which Result UpdateBuilder.decide returns for each mix
 * of version code, ignorable flag and forced flag, against an installed version of 5.
 */
package com.calmevel.android.project.tupdate;

import static org.junit.Assert.assertEquals;

import com.calmevel.android.project.tupdate.model.Update;

import org.junit.Test;

/** When a check reports an update (pending: UpdateBuilder builds with BaseApp). */
public class UpdateDecisionTest {

    private static Update update(int code, boolean ignorable, boolean forced) {
        Update u = new Update("{}");
        u.setVersionCode(code);
        u.setIgnore(ignorable);
        u.setForced(forced);
        return u;
    }

    @Test
    public void decide() {
        // With no update object at all, the result is NONE.
        assertEquals(UpdateBuilder.Result.NONE, UpdateBuilder.decide(null, 5, false));
        // A version equal to the installed one gives NO_UPDATE.
        assertEquals(UpdateBuilder.Result.NO_UPDATE, UpdateBuilder.decide(update(5, true, false), 5, true));
        assertEquals(UpdateBuilder.Result.HAS_UPDATE, UpdateBuilder.decide(update(6, true, false), 5, false));
        // A newer ignorable update is IGNORED when the third argument is true, but a forced,
        // non-ignorable one still gives HAS_UPDATE.
        assertEquals(UpdateBuilder.Result.IGNORED, UpdateBuilder.decide(update(6, true, false), 5, true));
        assertEquals(UpdateBuilder.Result.HAS_UPDATE, UpdateBuilder.decide(update(6, false, true), 5, true));
    }
}
