/*
 * Built-in receipt engine of the cashier library, used until a newer one is downloaded.
 * render(param) lays a receipt out from param.orderData for param.type:
 *   "json"  rows for the printers (PrintJsonParser: 0 text, 1 two columns, 3 separator,
 *           4 separator with text, 101 QR code),
 *   "html"  the receipt on screen,
 *   "mcp58" plain text for the MCP-58 cloud printer.
 * testRender(param) lays out the test page.
 */
var FMT_TITLE = {breakModel: 0, columnPercent: [1], alignment: 1, boldType: 1, fontSize: 2};
var FMT_TEXT = {breakModel: 0, columnPercent: [1], alignment: 0, boldType: 0, fontSize: 1};
var FMT_CENTER = {breakModel: 0, columnPercent: [1], alignment: 1, boldType: 0, fontSize: 1};
var FMT_COLUMNS = {breakModel: 3, columnPercent: [3, 1], alignment: 0, boldType: 0, fontSize: 1};

function yuan(fen) {
    var n = Number(fen || 0);
    var sign = n < 0 ? "-" : "";
    n = Math.abs(n);
    var cents = String(n % 100);
    return sign + "\uffe5" + Math.floor(n / 100) + "." + (cents.length < 2 ? "0" + cents : cents);
}

function time(ms) {
    if (!ms) {
        return "";
    }
    var d = new Date(Number(ms));
    function two(v) { return v < 10 ? "0" + v : String(v); }
    return d.getFullYear() + "-" + two(d.getMonth() + 1) + "-" + two(d.getDate()) + " "
        + two(d.getHours()) + ":" + two(d.getMinutes());
}

/* The receipt as a list of lines: {kind: title|text|center|columns|separator|qr, ...}. */
function receiptLines(order, serveName) {
    var lines = [];
    lines.push({kind: "title", text: order.deptName || ""});
    lines.push({kind: "center", text: "\u6d88\u8d39\u5c0f\u7968"});
    lines.push({kind: "separator", symbol: "-"});
    if (order.orderNo) {
        lines.push({kind: "text", text: "\u5355\u53f7\uff1a" + order.orderNo});
    }
    var when = time(order.payTime || order.createTime);
    if (when) {
        lines.push({kind: "text", text: "\u65f6\u95f4\uff1a" + when});
    }
    if (order.buyer && order.buyer.name) {
        lines.push({kind: "text", text: (order.buyer.isMember ? "\u4f1a\u5458\uff1a" : "\u987e\u5ba2\uff1a") + order.buyer.name});
    }
    lines.push({kind: "separator", symbol: "-"});
    var items = order.orderItems || [];
    for (var i = 0; i < items.length; i++) {
        var item = items[i];
        lines.push({kind: "columns", left: (item.itemName || "") + " x" + (item.num || 1), right: yuan(item.realPay)});
        var techs = item.technicians || [];
        for (var t = 0; t < techs.length; t++) {
            if (techs[t].name) {
                lines.push({kind: "text", text: "  " + (serveName || "") + "\uff1a" + techs[t].name});
            }
        }
    }
    lines.push({kind: "separator", symbol: "-"});
    lines.push({kind: "columns", left: "\u5408\u8ba1", right: yuan(order.realPay)});
    var payments = order.payments || [];
    for (var p = 0; p < payments.length; p++) {
        lines.push({kind: "columns", left: payments[p].payWay || "", right: yuan(payments[p].amount)});
    }
    if (order.debt && order.debt.debtAmount) {
        lines.push({kind: "columns", left: "\u6b20\u6b3e", right: yuan(order.debt.debtAmount)});
    }
    if (order.cashierName) {
        lines.push({kind: "text", text: "\u6536\u94f6\u5458\uff1a" + order.cashierName});
    }
    if (order.shopUrl) {
        lines.push({kind: "qr", text: order.shopUrl});
    }
    lines.push({kind: "banner", symbol: "*", text: "\u8c22\u8c22\u60e0\u987e"});
    return lines;
}

function toRows(lines) {
    var rows = [];
    for (var i = 0; i < lines.length; i++) {
        var l = lines[i];
        if (l.kind === "columns") {
            rows.push({type: 1, format: FMT_COLUMNS, contentArray: [l.left, l.right]});
        } else if (l.kind === "separator") {
            rows.push({type: 3, separate: l.symbol});
        } else if (l.kind === "banner") {
            rows.push({type: 4, separate: l.symbol, contentArray: [l.text]});
        } else if (l.kind === "qr") {
            rows.push({type: 101, contentArray: [l.text]});
        } else {
            var format = l.kind === "title" ? FMT_TITLE : (l.kind === "center" ? FMT_CENTER : FMT_TEXT);
            rows.push({type: 0, format: format, contentArray: [l.text]});
        }
    }
    return JSON.stringify(rows);
}

function escapeHtml(text) {
    return String(text).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;");
}

function toHtml(lines, order) {
    var html = "";
    for (var i = 0; i < lines.length; i++) {
        var l = lines[i];
        if (l.kind === "columns") {
            html += "<p>" + escapeHtml(l.left) + "<span style=\"float:right\">" + escapeHtml(l.right) + "</span></p>";
        } else if (l.kind === "separator") {
            html += "<hr/>";
        } else if (l.kind === "qr") {
            if (order.shopQrcodeBase64) {
                html += "<p style=\"text-align:center\"><img src=\"data:image/png;base64," + order.shopQrcodeBase64 + "\"/></p>";
            }
        } else {
            var center = l.kind !== "text";
            html += "<p" + (center ? " style=\"text-align:center\"" : "") + ">" + escapeHtml(l.text) + "</p>";
        }
    }
    return html;
}

function toText(lines) {
    var text = "";
    for (var i = 0; i < lines.length; i++) {
        var l = lines[i];
        if (l.kind === "columns") {
            text += l.left + "  " + l.right + "\n";
        } else if (l.kind === "separator") {
            text += "--------------------------------\n";
        } else if (l.kind === "banner") {
            text += "****** " + l.text + " ******\n";
        } else if (l.kind === "qr") {
            text += l.text + "\n";
        } else {
            text += l.text + "\n";
        }
    }
    return text;
}

function output(lines, type, order) {
    if (type === "html") {
        return toHtml(lines, order);
    }
    if (type === "mcp58") {
        return toText(lines);
    }
    return toRows(lines);
}

function render(paramJson) {
    var param = JSON.parse(paramJson);
    var order = param.orderData || {};
    return output(receiptLines(order, param.serveName), param.type, order);
}

function testRender(paramJson) {
    var param = JSON.parse(paramJson);
    var lines = [
        {kind: "title", text: "\u6253\u5370\u6d4b\u8bd5"},
        {kind: "separator", symbol: "-"},
        {kind: "text", text: String(param.orderData || "")},
        {kind: "columns", left: "\u6d4b\u8bd5\u9879\u76ee x1", right: yuan(100)},
        {kind: "banner", symbol: "*", text: "\u6253\u5370\u6b63\u5e38"}
    ];
    return output(lines, param.type, {});
}
