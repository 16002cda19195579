/*
 * Abstract base for models that hold a session reference, a model kind and a data source, while
 * subclasses supply stream reading, writing and clearing. The constructor sets the source to
 * Input_Unkown and leaves modelType unset, so getModelType returns null until a subclass assigns
 * it, as HoneyWordModel does in its constructor.
 */
package com.melleren.meefon.model2;

import com.melleren.meefon.data.SessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class BaseModel
{
  public abstract void readFrom(DataInputStream dataInputStream)
            throws IOException;

  public abstract void writeTo(DataOutputStream dataOutputStream)
            throws IOException;

  public abstract void clear();

  public BaseModel(SessionManager application)
  {
    this.application = application;
    inputSource = InputSource.Input_Unkown;
  }
  
  protected ModelType modelType;
  private InputSource inputSource;
  protected SessionManager application;
  
  public final ModelType getModelType()
  {
    return modelType;
  }
  
  public final SessionManager getApplication() {
    return application;
  }
  
  public final void setInputSource(InputSource inputSource) {
    this.inputSource = inputSource;
  }
  
  public final InputSource getInputSource() {
    return inputSource;
  }
}
