/*
 * Plain classes that Gson fills from, or writes to, the text-product and upload JSON. The field
 * names are the JSON keys, which is why several are snake_case, and nothing here checks or
 * converts values.
 */
package com.bradanor.webapi;

/**
 * Answers of the text products and the photo upload, as Gson reads them.
 */
public class BaronTextProducts {

    public static class Val {
        /**
         * A primitive float reads 0 when its key is missing, so a missing value and zero look the
         * same.
         */
        public float value;
        public String units;
    }

    public static class TemperatureVal extends Val {
        public float dew_point;
        public float heat_index;
        public float wind_chill;
    }

    public static class WindVal {
        public float speed;
        public float dir;
        public String speed_units;
    }

    public static class CodeVal {
        public String value;
        public String text;
    }

    public static class Metar {
        public Report report;

        public static class Report {
            public java.util.Date issuetime;
            public TemperatureVal temperature;
            public Val relative_humidity;
            public Val pressure;
            public Val visibility;
            public CodeVal weather_code;
            public WindVal wind;
            /**
             * Boxed, so a missing daylight value stays null rather than false.
             */
            public Boolean daylight;
        }
    }

    public static class UploadInfo {
        public String text;
        public Author author;
        public double[] coordinates;

        public static class Author {
            public final String name;
            public final String email;

            public Author(String name, String email) {
                this.name = name;
                this.email = email;
            }
        }
    }

    public static class UploadResult {
        /**
         * The uploaded image's address is reached through object.content.original.url, and any
         * missing level is null.
         */
        public UploadedObject object;

        public static class UploadedObject {
            public Content content;
        }

        public static class Content {
            public Image original;
        }

        public static class Image {
            public String url;
        }
    }
}
