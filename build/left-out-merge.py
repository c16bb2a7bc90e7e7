#!/usr/bin/env python3
# git merge driver for build/left-out.txt: a line deleted on either side stays deleted; a reason
# changed on one side is kept; lines added on either side are kept. Usage: %O %A %B (writes %A).
import sys
def read(p):
    head, rows = [], {}
    for l in open(p, encoding='utf-8'):
        l = l.rstrip('\n')
        if not l.strip() or l.startswith('#'):
            head.append(l); continue
        rows[l.split('\t')[0].strip()] = l
    return head, rows
bh, base = read(sys.argv[1]); ah, ours = read(sys.argv[2]); th, theirs = read(sys.argv[3])
out = {}
for k in set(base) | set(ours) | set(theirs):
    if k in base:
        if k not in ours or k not in theirs: continue
        out[k] = ours[k] if ours[k] != base[k] else theirs[k]
    else:
        out[k] = ours.get(k) or theirs.get(k)
head = ah if ah != bh else th
with open(sys.argv[2], 'w', encoding='utf-8') as f:
    for l in head: f.write(l + '\n')
    for k in sorted(out): f.write(out[k] + '\n')
