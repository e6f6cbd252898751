/*
 * Gson model for one data item of a response. Its fields cover many record kinds, such as places,
 * observations, forecast periods, tropical cyclones and storm cells, and any field missing from
 * the JSON stays null or at its default. fromJSON builds a Gson with PeriodDeserializer registered
 * for Period, so Period values read by that Gson, including the periods list, go through it. The
 * deserializer turns a weatherCoded value given as a bare primitive into a one-element array
 * holding an object with a wx field, then parses the Period with a plain Gson.
 */
package com.lannebex.valrira.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ValriraDataJSON {

// ======================================================================
// INNER CLASSES
// ======================================================================

  /**
   * Custom Period deserializer because JSON is inconsistent. Sometimes the "weatherCoded" value is a primitive
   * instead of an array; such a value is wrapped in an array before parsing.
   */
  public static class PeriodDeserializer implements JsonDeserializer<Period> {
    @Override
    public Period deserialize(JsonElement element, Type elementType, JsonDeserializationContext context) {
      // Any element that is not a JSON object, such as an array or a primitive, is rejected with
      // an IllegalStateException.
      if (!element.isJsonObject()) {
        throw new IllegalStateException("Not a JSON Object: " + element);
      }

      JsonObject jsonObject = (JsonObject) element;
      Gson gson = new Gson();
      Period result = null;

      // For example, {"weatherCoded":"X"} becomes {"weatherCoded":[{"wx":"X"}]} before parsing,
      // while a value that is already an array is left as it is.
      if (jsonObject.has("weatherCoded")) {
        if (jsonObject.get("weatherCoded").isJsonPrimitive()) {
          JsonObject wrapper = new JsonObject();
          wrapper.add("wx", jsonObject.get("weatherCoded"));

          JsonArray array = new JsonArray();
          array.add(wrapper);
          // add replaces the primitive inside the same JsonObject, so the element tree passed in
          // is changed as well.
          jsonObject.add("weatherCoded", array);
        }

        // A plain Gson is used here, so this parse does not call PeriodDeserializer again for the
        // same Period.
        result = gson.fromJson(jsonObject.toString(), Period.class);

      } else {
        result = gson.fromJson(element, Period.class);
      }

      return result;
    }
  }


// ======================================================================
// MEMBERS
// ======================================================================

  public Profile profile;

  public ValriraLocation loc;

  public Place place;

  public String id;

  public String dateTimeISO;

  public Number timestamp;

  public Details details;

  public ObservationData ob;

  public String raw;

  public boolean active;

  public Indice indice;

  public Sun sun;

  public Moon moon;


  public List<Period> periods;

  public String request;

  public String tz;

  public String interval;

  public Report report;

  public String dataSource;

  public boolean isActive;

  public Number code;

  @SerializedName("type")
  public String conditionCheckType;

  public String basin;

  public String name;

  public Number year;

  public GeoPolygon geoPoly;

  public TropicalCycloneLifespan lifespan;

  public TropicalCycloneWindspeed windSpeed;

  public TropicalCyclonePressure pressure;

  public String maxStormCat;

  public TropicalCycloneBreakPointAlerts[] breakPointAlerts;

  public TropicalCycloneTrack[] track;

  public TropicalCycloneForecast[] forecastTropical;

  public String maxStormType;

  public GeoPolygon errorCone;

  public TropicalCyclonePosition position;

  public AdvisoryIncludes includes;


  public Current current;

  public CellForecast forecast;

  public Phrase phrases;

  public Number event;

  public String rawString;

  public double[] boundingBox;

  public Perimeter perimeter;

  public String poly;

  public boolean testStorm;

  public TimeStamp timestamps;

  public CellTraits traits;

  public RelativeTo relativeTo;

  // ======================================================================
  // STATIC METHODS
  // ======================================================================

  /**
   * Parses Valrira data from JSON.
   */

  public static ValriraDataJSON fromJSON(JSONObject json) {
    // Converts the object to text so both overloads share one Gson setup.
    return fromJSON(json.toString());
  }

  public static ValriraDataJSON fromJSON(String json) {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // A new Gson is built on each call, and this registration is what sends Period values through
    // the custom deserializer.
    gsonBuilder.registerTypeAdapter(Period.class, new PeriodDeserializer());
    Gson gson = gsonBuilder.create();
    return gson.fromJson(json, ValriraDataJSON.class);
  }
}
