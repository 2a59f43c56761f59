// Stand-in for the app's REST backend, which can't be had here: the resident forms. Forms are in "forms" (listed
// by the generic api/forms); the answers to them in "form_responses", one per submission, with the form_id, the
// user who sent it and the questions with their options filled in. Files come as multipart parts named
// "<question id>-file-<n>" and are kept as uploads, their urls added to the question's first option's "files".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Map;

final class FormRoutes {
    private FormRoutes() {}

    static void register(BackendStandIn backend) {
        backend.route("GET", "api/forms/{id}", FormRoutes::details);
        backend.route("POST", "api/forms/{id}/responses", (req, st) -> save(req, st, false));
        backend.route("PUT", "api/forms/{id}/responses", (req, st) -> save(req, st, true));
    }

    /** One form with its submitted responses, in the {"code","message","result"} form the form screen reads. */
    private static JsonObject details(BackendStandIn.Request req, Store st) {
        JsonObject form = form(req, st).deepCopy();
        JsonArray responses = new JsonArray();
        for (JsonObject r : st.list("form_responses")) {
            if (form.get("_id").getAsString().equals(r.get("form_id").getAsString())) responses.add(r);
        }
        form.add("submitted_responses", responses);
        return answer("", form);
    }

    /** A new response by the caller, or (edit) the one named by response_id, else the caller's own response. */
    private static JsonObject save(BackendStandIn.Request req, Store st, boolean edit) {
        JsonObject form = form(req, st);
        if (!req.body.has("questionsModel")) {
            throw new BackendStandIn.Failure(422, "The answers are missing.", "missing_fields");
        }
        JsonArray questions = JsonParser.parseString(req.body.get("questionsModel").getAsString()).getAsJsonArray();
        String formId = form.get("_id").getAsString();
        String userId = req.user.get("_id").getAsString();
        JsonObject response = null;
        if (edit) {
            for (JsonObject r : st.list("form_responses")) {
                boolean named = req.body.has("response_id")
                        ? r.get("_id").getAsString().equals(req.body.get("response_id").getAsString())
                        : r.getAsJsonObject("user_id").get("_id").getAsString().equals(userId);
                if (named && r.get("form_id").getAsString().equals(formId)) response = r;
            }
            if (response == null) throw new BackendStandIn.Failure(404, "The response was not found.", "not_found");
        } else {
            response = new JsonObject();
            response.addProperty("form_id", formId);
            JsonObject user = new JsonObject();
            user.addProperty("_id", userId);
            user.add("firstname", req.user.get("firstname"));
            user.add("lastname", req.user.get("lastname"));
            response.add("user_id", user);
            response.addProperty("created_at", Store.now());
        }
        for (Map.Entry<String, JsonElement> part : req.body.entrySet()) {
            int at = part.getKey().indexOf("-file-");
            if (at > 0) addFiles(questions, part.getKey().substring(0, at), part.getValue());
        }
        response.add("questions", questions);
        st.put("form_responses", response);
        return answer(edit ? "Your response has been updated." : "Your response has been submitted.", null);
    }

    private static void addFiles(JsonArray questions, String questionId, JsonElement refs) {
        for (JsonElement q : questions) {
            JsonObject question = q.getAsJsonObject();
            if (!question.has("_id") || !question.get("_id").getAsString().equals(questionId)) continue;
            JsonArray options = question.getAsJsonArray("options");
            if (options == null || options.size() == 0) return;
            JsonObject option = options.get(0).getAsJsonObject();
            JsonArray files = option.has("files") && option.get("files").isJsonArray() ? option.getAsJsonArray("files") : new JsonArray();
            for (JsonElement ref : refs.isJsonArray() ? refs.getAsJsonArray() : single(refs)) {
                files.add(ref.getAsJsonObject().get("url"));
            }
            option.add("files", files);
        }
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject form(BackendStandIn.Request req, Store st) {
        JsonObject form = st.get("forms", req.pathParams.get("id"));
        if (form == null) throw new BackendStandIn.Failure(404, "The form was not found.", "not_found");
        return form;
    }

    private static JsonObject answer(String message, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", message);
        if (result != null) answer.add("result", result);
        return answer;
    }
}
