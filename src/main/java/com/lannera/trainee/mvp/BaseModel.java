/*
 * Empty marker base class extended by the model classes below.
 */
package com.lannera.trainee.mvp;

public class BaseModel {
}
