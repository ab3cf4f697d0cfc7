package pos.terminal.response;

import pos.common.ErrorCode;

/**
 * Common base for terminal results. errorCode holds the ErrorCode, and CardReadResult.toString
 * dereferences it.
 */
public class ResultBase {
    public ErrorCode errorCode;
}
