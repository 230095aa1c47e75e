/*
 * Copies the bundled question database with DatabaseHelperHomes and checks rows 1 to 15 against
 * the column layout in that class's comment: the question number, three different animals in
 * range, and the question's own animal on the right button.
 */
package com.pelnovik.animalquiz;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionDataTest {

    @Test
    public void eachQuestionHasThreeAnimalsAndItsOwnOnTheRightButton() throws Exception {
        DatabaseHelperHomes helper = new DatabaseHelperHomes(RuntimeEnvironment.getApplication());
        // Must come before openDataBase, which opens the file at the database path read-only; the
        // copy is made only when that file is missing.
        helper.createDataBase();
        helper.openDataBase();
        Set<Integer> rightButtons = new HashSet<>();
        for (int n = 1; n <= 15; n++) {
            Cursor c = helper.getQuestion(n);
            assertTrue(c.moveToFirst());
            assertEquals(n, c.getInt(1));
            int right = c.getInt(5);
            assertTrue(right >= 1 && right <= 3);
            // The right button maps to column 1 + right. For example, right = 2 reads column 3,
            // which must equal n.
            assertEquals("the right button holds the question's animal", n, c.getInt(1 + right));
            Set<Integer> animals = new HashSet<>();
            for (int column = 2; column <= 4; column++) {
                int animal = c.getInt(column);
                // Questions 1 to 13 use animals 1 to 13; questions 14 and 15 may use up to 15.
                assertTrue(animal >= 1 && animal <= (n <= 13 ? 13 : 15));
                animals.add(animal);
            }
            assertEquals(3, animals.size());
            rightButtons.add(right);
            c.close();
        }
        helper.close();
        // Across the 15 questions each of the three buttons is the right one at least once.
        assertEquals(3, rightButtons.size());
    }
}
