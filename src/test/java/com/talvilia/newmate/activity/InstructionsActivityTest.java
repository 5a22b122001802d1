/*
 * Checks that the help page and the example page each show their title, and that the help page's
 * close button finishes it.
 */
package com.talvilia.newmate.activity;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** D8: the static help pages of the pen reading screen. */
public class InstructionsActivityTest extends AppTest {

    @Test
    public void instructionsCloseAndExampleShows() {
        InstructionsActivity help = start(InstructionsActivity.class);
        // The title is searched for across the whole window, so the test does not depend on which
        // view holds it.
        assertNotNull(findText(help.getWindow().getDecorView(), "使用说明"));
        help.findViewById(R.id.close_button_instruction).performClick();
        assertTrue(help.isFinishing());

        OperationInstanceActivity example = start(OperationInstanceActivity.class);
        assertNotNull(findText(example.getWindow().getDecorView(), "操作示例"));
    }
}
