/*
 * Holds a public list that starts null and that callers assign and read directly.
 */
package q5;

import com.bradanor.velocityweather.Core.Requests.TextProductRequest;

import java.util.List;

/**
 * The requests of an animation's frames, kept so they can be cancelled.
 */
public class RequestHolder {
    public List<TextProductRequest> requestList;
}
