/*
 * Names where a model's data came from, and BaseModel starts at Input_Unkown.
 */
package com.melleren.meefon.model2;

public enum InputSource
{
  Input_Unkown, 
  Input_From_Resource, 
  Input_From_File, 
  Input_From_Database;
}
