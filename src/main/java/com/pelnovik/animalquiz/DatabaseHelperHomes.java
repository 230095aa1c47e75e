package com.pelnovik.animalquiz;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives the quiz screens their questions from the database that ships in the app's assets. Each
 * row holds: 0 id, 1 the question number, 2 to 4 the animal numbers on buttons 1 to 3, 5 which
 * button (1 to 3) is right.
 */
public class DatabaseHelperHomes {

    private static final String DB_NAME = "questions.db";
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    public DatabaseHelperHomes(Context context) {
        myContext = context;
    }

    //copy the database from the assets the first time it is asked for
    public void createDataBase() throws IOException {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        // An existing file is always kept, so a newer questions.db in the assets never replaces a
        // copy made earlier.
        if (dbFile.exists()) {
            return;
        }
        // On a first run the databases folder may not exist yet, and FileOutputStream cannot
        // create the file without it.
        dbFile.getParentFile().mkdirs();
        try (InputStream in = myContext.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[4096];
            int length;
            // read gives -1 at the end of the stream, so the loop stops there.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor getQuestion(int n) {
        // Matches _id, not the question-number column. openDataBase must run first, and the caller
        // closes the cursor.
        return myDataBase.rawQuery("SELECT * FROM questions WHERE _id = ?", new String[] {String.valueOf(n)});
    }

    public void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
    }
}
