/*
 * Holds a help text read from a stream as UTF-8. clear resets the id to -1 and the text to null,
 * and writeTo writes nothing.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.SessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HelpModel extends BaseModel {
  public int helpId = -1;
  public String helpText = null;

  public HelpModel(SessionManager sessionManager) {
    super(sessionManager);
    this.modelType = ModelType.Model_Help;
  }

  @Override
  public final void clear() {
    this.helpId = -1;
    this.helpText = null;
  }

  @Override
  public final void readFrom(DataInputStream input) throws IOException {
    // The buffer is sized by available(), so the text covers only the bytes the stream reports as
    // readable without blocking.
    int count = input.available();
    byte[] buffer = new byte[count];
    input.read(buffer, 0, count);
    this.helpText = new String(buffer, 0, count, "UTF-8");
  }

  @Override
  public final void writeTo(DataOutputStream output) {
  }
}
